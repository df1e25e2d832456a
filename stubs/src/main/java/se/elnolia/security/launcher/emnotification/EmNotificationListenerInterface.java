// Stand-in for the Element Manager launcher's EmNotificationListenerInterface: receives tool notifications.
package se.elnolia.security.launcher.emnotification;

public interface EmNotificationListenerInterface {

    void notificationFromEM(EmEventInterface event);
}
