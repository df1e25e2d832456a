package se.elnolia.cello.em.fm.common.model.impl;

/**
 * This class is the container class for correlated notifications
 * It is basically a data object, with getters and setters.
 */
public class CorrelatedNotification {
    /**
     * The setters are package-private. LogFileParser fills one instance for each moi/notification
     * id pair on an alarm log line.
     */
    private String moi;
    private String notificationId;

    public String getMoi() {
        return moi;
    }

    void setMoi(String moi) {
        this.moi = moi;
    }

    public String getNotificationId() {
        return notificationId;
    }

    void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

}
