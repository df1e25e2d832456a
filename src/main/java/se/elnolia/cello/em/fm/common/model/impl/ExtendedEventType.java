/*
 * Maps extended event type codes from log lines to constants that hold the code and a display
 * label. toString yields the label, so tables show readable text.
 */
package se.elnolia.cello.em.fm.common.model.impl;

import se.elnolia.security.utils.EmLogger;

/**
 * This class represents all present extended event types.
 *
 */
public enum ExtendedEventType {
    ACK_STATE_CHANGED("x3", "Acknowledgement State Changed"),
    ALARM_LIST_REBUILT("x5", "Alarm List Rebuilt"),
    CHANGED_ALARM("x2", "Changed Alarm"),
    CLEARED_ALARM("x4", "Cleared Alarm"),
    NEW_ALARM("x1", "New Alarm"),
    NEW_EVENT("z1", "New Event"),
    // Use this value when something is unknown.
    UNKNOWN_EXTENDED_EVENT_TYPE("", "Unknown extended event type");

    private final static EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    public final String STATE;
    public final String PRESENTATION_STRING;

    private ExtendedEventType(String state, String presentationStr) {
        this.STATE = state;
        this.PRESENTATION_STRING = presentationStr;
    }

    /**
     * LogFileParser.parse calls this on the third field of each line. It scans every constant for
     * an exact, case-sensitive code match. A code with no match, including null, is logged as a
     * warning and yields UNKNOWN_EXTENDED_EVENT_TYPE rather than an exception.
     */
    public static ExtendedEventType getExtendedEventType(String state) {
        for (ExtendedEventType extendedEventType : ExtendedEventType.values()) {
            if (extendedEventType.STATE.equals(state)) {
                return extendedEventType;
            }
        }
        LOG.warning("Unknown extended event type: " + state);
        return UNKNOWN_EXTENDED_EVENT_TYPE;
    }

    @Override
    public String toString() {
        return PRESENTATION_STRING;
    }
}
