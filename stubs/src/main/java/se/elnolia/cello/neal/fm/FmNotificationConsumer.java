// Stand-in for NEAL's FmNotificationConsumer: told of the node's alarm changes.
package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.Node;

public interface FmNotificationConsumer {

    void alarmListRebuilt(Node node);

    void notifyAckStateChanged(Alarm alarm);

    void notifyChangedAlarm(Alarm alarm);

    void notifyClearedAlarm(Alarm alarm);

    void notifyNewAlarm(Alarm alarm);

    void notifyDisconnected();

    void notifyEvent(Event event);

    void notifySubscriptionLost();
}
