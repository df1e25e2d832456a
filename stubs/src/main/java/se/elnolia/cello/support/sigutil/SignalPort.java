// Stand-in for the node's sigutil SignalPort: an in-process OSE process with its own receive thread. A signal
// sent to its pid is read with the class registered for its number and handed to that class's observer.
package se.elnolia.cello.support.sigutil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

public class SignalPort {

    private static final AtomicInteger NEXT_PID = new AtomicInteger(0x10000);
    private static final Map<OseProcess, SignalPort> PORTS = new ConcurrentHashMap<>();

    private final OseProcess process = new OseProcess(NEXT_PID.incrementAndGet());
    private final ExecutorService receiver = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "OSE " + process);
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, Class<? extends Signal>> classes = new ConcurrentHashMap<>();
    private final Map<Integer, SignalObserver> observers = new ConcurrentHashMap<>();

    public SignalPort() {
        PORTS.put(process, this);
    }

    public OseProcess getOseProcess() {
        return process;
    }

    @SuppressWarnings("unchecked")
    public void addSignalObserver(SignalObserver observer, Class signalClass) {
        int sigNo;
        try {
            sigNo = ((Signal) signalClass.getDeclaredConstructor().newInstance()).getSigNo();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create a signal of " + signalClass, e);
        }
        classes.put(sigNo, signalClass);
        observers.put(sigNo, observer);
    }

    /** Handles one received signal on this port's thread; a subclass may read the body itself. */
    protected void received(int sigNo, byte[] body, OseProcess sender) {
        SignalObserver observer = observers.get(sigNo);
        if (observer != null) {
            observer.signalReceived(Signal.decode(classes.get(sigNo), body));
        }
    }

    /** Ends the process: signals to it are no longer delivered. */
    public void kill() {
        PORTS.remove(process);
        receiver.shutdown();
    }

    /** Queues a signal for the process, false when the process is gone. */
    static boolean deliver(OseProcess to, int sigNo, byte[] body, OseProcess sender) {
        SignalPort port = PORTS.get(to);
        if (port == null) {
            return false;
        }
        port.receiver.execute(() -> port.received(sigNo, body, sender));
        return true;
    }
}
