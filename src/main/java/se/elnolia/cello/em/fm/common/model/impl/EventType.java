/*
 * Maps each event type code read from a log line to a constant that carries the code and a display
 * label. toString returns that label, so the constant prints as readable text.
 */
package se.elnolia.cello.em.fm.common.model.impl;

import se.elnolia.security.utils.EmLogger;

/**
 * This class represents all present event types.
 *
 */
public enum EventType {
    COMMUNICATIONS_ALARM("x1", "Communications alarm"),
    ENVIRONMENTAL_ALARM("x3", "Environmental alarm"),
    EQUIPMENT_ALARM("x5", "Equipment alarm"),
    FM_EVENT("0", "FM Event"),
    PROCESSING_ERROR_ALARM("x2", "Processing error alarm"),
    QUALITY_OF_SERVICE_ALARM("x4", "Quality of service alarm"),
    // Use this value when something is unknown.
    UNKNOWN_EVENT_TYPE("", "Unknown event type");

    private final static EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    public final String STATE;
    public final String PRESENTATION_STRING;

    private EventType(String state, String presentationStr) {
        this.STATE = state;
        this.PRESENTATION_STRING = presentationStr;
    }

    /**
     * LogFileParser.parse calls this on the second field of each line. It scans every constant for
     * an exact, case-sensitive match. An unmatched or null code is logged as a warning and mapped
     * to UNKNOWN_EVENT_TYPE, so parsing goes on.
     */
    public static EventType getEventType(String state) {
        for (EventType eventType : EventType.values()) {
            if (eventType.STATE.equals(state)) {
                return eventType;
            }
        }
        LOG.warning("Unknown event type: " + state);
        return UNKNOWN_EVENT_TYPE;
    }

    @Override
    public String toString() {
        return PRESENTATION_STRING;
    }
}
