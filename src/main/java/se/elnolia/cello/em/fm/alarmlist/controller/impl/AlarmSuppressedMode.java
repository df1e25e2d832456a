package se.elnolia.cello.em.fm.alarmlist.controller.impl;

/**
 * The state of alarms when Alarm Suppression starts or stops. 
 */
public enum AlarmSuppressedMode {
    /**
     * ON while alarm suppression is active, OFF when it stops.
     */
    ON, OFF
}
