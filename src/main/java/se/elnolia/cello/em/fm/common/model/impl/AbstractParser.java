package se.elnolia.cello.em.fm.common.model.impl;

import org.omg.TimeBase.UtcT;

import se.elnolia.cello.em.fm.common.utils.impl.TimeConverter;
import se.elnolia.security.utils.EmLogger;

/**
 * Super class for LogFileParsers. Contains methods shared by many parsers.
 */
public class AbstractParser {
    protected final static EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    /**
     * These are passed unchanged as the extra UtcT arguments, so only the time differs between
     * calls.
     */
    private final static int INACCLO = 0;
    private final static short INACCHI = 0;
    private final static short TDF = 0;


    /**
     * Formats a UTC time given as a string.
     */
    String getFormatedUtcTime(String time) {
        // Throws NumberFormatException for null or non-numeric text. LogFileParser.parse catches
        // it and marks the record as not ok.
        return getFormatedUtcTime(Long.valueOf(time));
    }

    /**
     * Formats a UTC time given as a number.
     */
    String getFormatedUtcTime(Long time) {
        UtcT utcT = new UtcT(Long.valueOf(time), INACCLO, INACCHI, TDF);
        return new TimeConverter().formatTime(utcT);
    }

}
