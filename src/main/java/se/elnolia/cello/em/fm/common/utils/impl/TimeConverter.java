/*
 * Turns CORBA UtcT timestamps and the current clock into text of the form yyyy-MM-dd HH:mm:ss,
 * followed by either a numeric offset such as +01:00 or the letter Z. formatTime moves the UtcT
 * count to Java's 1970 epoch and formats it in GMT. In client mode it then adds the default time
 * zone's offset, found by getLocalOffset, and formats again. formatTimeToISO appends the suffix.
 * The public flags convertToClientLocalTime and convertToUtcTime pick the mode: client mode wins
 * when both are set, and the result is null when neither is.
 */
package se.elnolia.cello.em.fm.common.utils.impl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.omg.TimeBase.UtcT;

public class TimeConverter {

    /**
     * Uses the JVM default time zone, since the constructor never sets one; getCurrentTime relies
     * on this to print local wall time.
     */
    private SimpleDateFormat clientTimeFormatter;
    /**
     * Set to GMT in the constructor, so it prints UTC fields; formatTime also feeds it instants
     * already shifted by the local offset, so that it prints local wall time.
     */
    private SimpleDateFormat utcFormatter;
    private SimpleDateFormat utcFormatterWithMilliseconds;

    private TimeZone utcTimeZone = TimeZone.getTimeZone("GMT+00:00");
    private Locale localeUS = new Locale("en", "US");
    /**
     * Checked before convertToUtcTime in formatTime and getCurrentTime, so it wins when both are
     * true; the constructor sets it to true.
     */
    public boolean convertToClientLocalTime;
    public boolean convertToUtcTime;
    // milliseconds from 1582-10-15 (UtcT epoch) to 1970-01-01
    public final long gregorianCutover = 12219292800000L;

    /**
     * Nine parse/format patterns; the constructor loop gives each of them GMT and lenient parsing.
     */
    SimpleDateFormat[] formatterType = new SimpleDateFormat[] { new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z", localeUS), // Year.month.Day at hh:mm:ss
            new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", localeUS), // month day, year time
            new SimpleDateFormat("'Date:' yyyy-MM-dd, 'Time:'HH:mm:ss.SSS", localeUS), // Date: 1999-04-25, Time:06:02:22.450
            new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", localeUS), // Sun Apr 25 05:59:34 2004
            new SimpleDateFormat("yy'W'ww", localeUS), // 05W12
            new SimpleDateFormat("yyyyMMdd", localeUS), // 20040119, 20040328 ...
            new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", localeUS), // Mon Feb 16 14:52:01 MST 2004
            new SimpleDateFormat(" EEE MMM dd HH:mm:ss yyyy", localeUS), // Mon Nov 24 12:54:51 2003
            new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", localeUS), // 2008.04.28 at 11:48:11
    };

    public TimeConverter() {

        clientTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormatterWithMilliseconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        utcFormatter.setTimeZone(utcTimeZone);
        utcFormatterWithMilliseconds.setTimeZone(utcTimeZone);
        convertToClientLocalTime = true;
        convertToUtcTime = false;

        for (int i = 0; i < formatterType.length; i++) {
            formatterType[i].setTimeZone(utcTimeZone);
            // Lenient mode lets out-of-range fields roll over instead of failing, so month 13 of
            // 2004 becomes January 2005.
            formatterType[i].setLenient(true);
        }

    }

    /**
     * Requires a non-null argument. A time of 122192928000000000 gives 12219292800000 ms; minus
     * the cutover that is 0, which in UTC mode yields 1970-01-01 00:00:00Z.
     */
    public String formatTime(UtcT UtcTTime) {

        String timeString = null;
        // UtcT counts 100-nanosecond units, so dividing by 10000 yields milliseconds since the
        // 1582 epoch; any part below one millisecond is dropped.
        long timeServerTime = UtcTTime.time / 10000;
        Date utcDate = new Date(timeServerTime - gregorianCutover);
        String _UTC_DateString = utcFormatter.format(utcDate);
        Integer localOffset;

        if (convertToClientLocalTime) {
            // The offset is looked up for this particular date, so summer and winter instants can
            // get different DST parts.
            localOffset = getLocalOffset(_UTC_DateString);
            // Adding the offset and then formatting in GMT prints local wall time: with an offset
            // of 3600000, a UTC time of 05:59:34 prints as 06:59:34.
            Date localClientDate = new Date(timeServerTime - gregorianCutover + localOffset);
            String clientTime_DateString = utcFormatter.format(localClientDate);
            timeString = formatTimeToISO(clientTime_DateString, localOffset, true);
        } else if (convertToUtcTime) {
            localOffset = null;
            timeString = formatTimeToISO(_UTC_DateString, localOffset, false);
        }
        // Stays null when neither mode flag is set.
        return timeString;

    }

    public String getCurrentTime() {

        String timeString = null;
        Integer localOffset;

        if (convertToClientLocalTime) {

            long time = System.currentTimeMillis();
            Date date = new Date(time);
            String dateString = clientTimeFormatter.format(date);
            // Standard offset plus the current DST saving, in milliseconds; 3600000 + 3600000 =
            // 7200000 becomes +02:00.
            localOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);
            timeString = formatTimeToISO(dateString, localOffset, true);

        } else if (convertToUtcTime) {
            timeString = getCurrentNodeUtcTime();
        }
        return timeString;
    }

    public String getCurrentNodeUtcTime() {

        String timeString = null;

        return timeString;

    }

    /**
     * When formatWithClientTime is true, localOffset must be non-null because it is unboxed; when
     * false, the offset is ignored and Z is appended.
     */
    private String formatTimeToISO(String dateString, Integer localOffset, boolean formatWithClientTime) {

        String offsetString = null;

        String sign = null;

        if (formatWithClientTime) {

            sign = "+";
            if (localOffset < 0) {
                sign = "-";
            }
            // For -12600000 the sign is -, hourOffset is 3, and minoffset below is (12600000 -
            // 10800000) / 60000 = 30, giving -03:30.
            long hourOffset = Math.abs(localOffset) / 1000 / 60 / 60;

            // Pads hour counts below ten to two digits; offsets of 36000000 ms or more print as
            // they are, for example 10.
            if (Math.abs(localOffset) < 10 * 3600 * 1000) {
                offsetString = "0" + Math.abs(localOffset) / 1000 / 60 / 60;
            } else {
                offsetString = "" + Math.abs(localOffset) / 1000 / 60 / 60;
            }

            long minoffset = (Math.abs(localOffset) - hourOffset * 60l * 60l * 1000l) / 1000 / 60;

            if (minoffset == 0) {
                offsetString += ":00";
            } else {
                offsetString += ":" + minoffset;
            }

        } else {

            sign = "Z";
            offsetString = "";

        }

        // Joins a date such as 2004-04-25 06:59:34 directly with +01:00 or Z, with no separator
        // between them.
        String fomattedTime = dateString + sign + offsetString;

        return fomattedTime;
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss layout that utcFormatter produces; a shorter string throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    private Integer getLocalOffset(String utc_date) {

        int year = Integer.parseInt(utc_date.substring(0, 4));
        int month = Integer.parseInt(utc_date.substring(5, 7));
        // Calendar months are zero-based, so 04 for April becomes 3.
        month--;
        int day = Integer.parseInt(utc_date.substring(8, 10));
        int hours = Integer.parseInt(utc_date.substring(11, 13));
        int minutes = Integer.parseInt(utc_date.substring(14, 16));
        int seconds = Integer.parseInt(utc_date.substring(17, 19));

        // Built in the default time zone, so the UTC fields are read as local wall time when the
        // offset is looked up.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day, hours, minutes, seconds);

        int zone_offset = gregorianCalendar.get(Calendar.ZONE_OFFSET);
        int dst_offset = gregorianCalendar.get(Calendar.DST_OFFSET);
        // Milliseconds east of UTC; the value is negative for zones west of it.
        Integer total_offset = zone_offset + dst_offset;

        return total_offset;
    }

}
