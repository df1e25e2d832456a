// Stand-in for the Element Manager launcher's EmNotificationServiceInterface: hands notifications to every listener.
package se.elnolia.security.launcher.emnotification;

public interface EmNotificationServiceInterface {

    void sendNotification(EmEventInterface event);

    void addEmNotificationListener(EmNotificationListenerInterface listener);

    void removeEmNotificationListener(EmNotificationListenerInterface listener);
}
