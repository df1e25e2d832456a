// Stand-in for the node's OSE name server: publishes and withdraws named services and tells their subscribers
// (at once when the service is already published).
package se.elnolia.cello.support.sigutil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import enea.ose.system.OseProcess;

public final class OseNameServer {

    private static final Map<String, OseProcess> SERVICES = new ConcurrentHashMap<>();
    private static final Map<String, List<SubscriptionObserver>> OBSERVERS = new ConcurrentHashMap<>();

    private OseNameServer() {
    }

    public static OseProcess lookup(String name) {
        return SERVICES.get(name);
    }

    public static void addSubscriptionObserver(String name, SubscriptionObserver observer) {
        OBSERVERS.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>()).add(observer);
        if (SERVICES.containsKey(name)) {
            observer.serviceAdded(name);
        }
    }

    public static void publish(String name, OseProcess process) {
        SERVICES.put(name, process);
        for (SubscriptionObserver observer : OBSERVERS.getOrDefault(name, List.of())) {
            observer.serviceAdded(name);
        }
    }

    public static void withdraw(String name) {
        if (SERVICES.remove(name) != null) {
            for (SubscriptionObserver observer : OBSERVERS.getOrDefault(name, List.of())) {
                observer.serviceRemoved(name);
            }
        }
    }
}
