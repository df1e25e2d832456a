package se.elnolia.cello.em.fm.common.model.impl;

import se.elnolia.security.utils.EmLogger;

/**
 * This class represents all perceived severities, most severe first. The values are the 3GPP encoding.
 *
 */
public enum Severity {
    CRITICAL((short) 2, "Critical"),
    MAJOR((short) 3, "Major"),
    MINOR((short) 4, "Minor"),
    WARNING((short) 5, "Warning"),
    INDETERMINATE((short) 1, "Indeterminate"),
    CLEARED((short) 6, "Cleared"),
    // Use this value when something is unknown.
    UNKNOWN_SEVERITY((short) -1, "Unknown severity");

    private final static EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    public final short STATE;
    public final String PRESENTATION_STRING;

    private Severity(short state, String presentationStr) {
        this.STATE = state;
        this.PRESENTATION_STRING = presentationStr;
    }

    public static Severity getSeverity(Short state) {
        for (Severity severity : Severity.values()) {
            if (state != null && severity.STATE == state.shortValue()) {
                return severity;
            }
        }
        LOG.warning("Unknown severity: " + state);
        return UNKNOWN_SEVERITY;
    }

    /**
     * @param state the severity's number, or its name in any case
     */
    public static Severity getSeverity(String state) {
        for (Severity severity : Severity.values()) {
            if (severity.name().equalsIgnoreCase(state)) {
                return severity;
            }
        }
        try {
            return getSeverity(Short.valueOf(state));
        } catch (NumberFormatException e) {
            LOG.warning("Unknown severity: " + state);
            return UNKNOWN_SEVERITY;
        }
    }

    @Override
    public String toString() {
        return PRESENTATION_STRING;
    }
}
