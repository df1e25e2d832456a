// Stand-in for NEAL's FM service: the node's alarm list, read from the node's alarm file. While subscribers
// listen, a change of the file reaches them as new, changed and cleared alarms; a file that goes away loses their
// subscriptions, and when it comes back the list is rebuilt.
package se.elnolia.cello.neal.fm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.CmService;

public class FmService {

    private final Node node;
    private final Path alarmFile;
    private final CmService cmService;
    private final String systemDn;
    private final List<FmSubscription> subscriptions = new CopyOnWriteArrayList<>();
    private Map<String, Alarm> alarms = new LinkedHashMap<>();
    private boolean alarmFileGone;

    public FmService(Node node, Path alarmFile, CmService cmService, String systemDn) throws IOException {
        this.node = node;
        this.alarmFile = alarmFile;
        this.cmService = cmService;
        this.systemDn = systemDn;
        alarms = read(Map.of());
    }

    public synchronized Alarm[] getAlarmList() {
        return alarms.values().toArray(new Alarm[0]);
    }

    public FmSubscription subscribe(FmNotificationConsumer consumer) {
        FmSubscription subscription = new FmSubscription(this, consumer);
        subscriptions.add(subscription);
        return subscription;
    }

    void cancel(FmSubscription subscription) {
        subscriptions.remove(subscription);
    }

    /** Reads the alarm file again and tells the subscribers what changed. */
    public void reload() {
        Map<String, Alarm> before;
        Map<String, Alarm> after;
        synchronized (this) {
            before = alarms;
            try {
                after = read(before);
            } catch (IOException e) {
                if (!alarmFileGone) {
                    alarmFileGone = true;
                    alarms = new LinkedHashMap<>();
                    for (FmSubscription subscription : subscriptions) {
                        subscriptions.remove(subscription);
                        subscription.getConsumer().notifySubscriptionLost();
                    }
                }
                return;
            }
            alarms = after;
        }
        if (alarmFileGone) {
            alarmFileGone = false;
            for (FmSubscription subscription : subscriptions) {
                subscription.getConsumer().alarmListRebuilt(node);
            }
            return;
        }
        for (FmSubscription subscription : subscriptions) {
            FmNotificationConsumer consumer = subscription.getConsumer();
            before.forEach((id, alarm) -> {
                if (!after.containsKey(id)) {
                    consumer.notifyClearedAlarm(alarm);
                }
            });
            after.forEach((id, alarm) -> {
                if (!before.containsKey(id)) {
                    consumer.notifyNewAlarm(alarm);
                } else if (!before.get(id).getLine().equals(alarm.getLine())) {
                    consumer.notifyChangedAlarm(alarm);
                }
            });
        }
    }

    /** Reads the alarm file, one alarm a line as Alarm describes it; '#' starts a comment line. */
    private Map<String, Alarm> read(Map<String, Alarm> before) throws IOException {
        Map<String, Alarm> read = new LinkedHashMap<>();
        for (String line : Files.readAllLines(alarmFile)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String id = line.substring(0, line.indexOf(';'));
            Alarm old = before.get(id);
            String tag = old == null ? "x1" : old.getLine().equals(line) ? old.getExtendedEventType().getTag() : "x2";
            read.put(id, new Alarm(line, systemDn, tag, cmService));
        }
        return read;
    }
}
