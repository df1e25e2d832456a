package se.elnolia.cello.swe.view.gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.omg.TimeBase.UtcT;

/**
 * This class handles all the time conversion between UTC and client local
 * time.
 */
public class TimeConverter {
	/** Converting time to UTC. */
	private SimpleDateFormat utc_formatter;

	private SimpleDateFormat utc_formatterWithMilliseconds;

	private SimpleDateFormat clientTime_formatter;

	/**
	 * Milliseconds between the Gregorian calendar start that UtcT counts from and the Java epoch,
	 * so subtracting it turns UtcT milliseconds into java.util.Date milliseconds.
	 */
	public final long gregorianCutover = 12219292800000L;

	public boolean convertToClientLocalTime;

	public boolean convertToUTC_time;

	private TimeZone utc_TimeZone = TimeZone.getTimeZone("GMT+00:00");

	private Locale local_US = new Locale("en", "US");

	/** Accepted input formats, tried in order. */

	SimpleDateFormat[] formatterType = new SimpleDateFormat[] {
			new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z", local_US),
			new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", local_US),
			new SimpleDateFormat("'Date:' yyyy-MM-dd, 'Time:'HH:mm:ss.SSS",
					local_US),
			new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", local_US),
			new SimpleDateFormat("yy'W'ww", local_US),
			new SimpleDateFormat("yyyyMMdd", local_US),
			new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", local_US),
			new SimpleDateFormat(" EEE MMM dd HH:mm:ss yyyy", local_US),
			new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", local_US) };

	/**
	 * Constructor.
	 */
	public TimeConverter() {
		clientTime_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc_formatterWithMilliseconds = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		utc_formatter.setTimeZone(utc_TimeZone);
		utc_formatterWithMilliseconds.setTimeZone(utc_TimeZone);
		convertToClientLocalTime = true;
		convertToUTC_time = false;
		// All input formats parse as UTC. Lenient parsing lets out-of-range fields roll over, so
		// month 13 becomes January of the next year instead of failing.
		for (int i = 0; i < formatterType.length; i++) {
			formatterType[i].setTimeZone(utc_TimeZone);
			formatterType[i].setLenient(true);
		}
	}

	/**
	 * Convert the corba time stamp to utc format.
	 * 
	 * @param UtcTTime
	 * @return String which forms the date and time.
	 */
	public String formatTime(UtcT UtcTTime) {
		String timeString = null;

		// UtcT.time counts 100-nanosecond units, so 10000 units make one millisecond.
		long timeServerTime = UtcTTime.time / 10000;
		// 10000 comes from
		// 10^-7

		Date utcDate = new Date(timeServerTime - gregorianCutover);

		// getLocalOffset reads this string by fixed character positions, so this pattern must keep
		// the "yyyy-MM-dd HH:mm:ss" layout.
		String _UTC_DateString = utc_formatter.format(utcDate);

		// The local-time flag wins over the UTC flag. If both are false, the method returns null.
		if (convertToClientLocalTime) {
			Integer localOffset = getLocalOffset(_UTC_DateString);
			// The instant is shifted by the offset and then formatted in UTC, so the text shows
			// local wall-clock time. For example, 12:00 UTC with offset 3600000 gives "...
			// 13:00:00+01:00".
			Date localClientDate = new Date(timeServerTime - gregorianCutover
					+ localOffset.intValue());

			// format the date to String
			String clientTime_DateString = utc_formatter
					.format(localClientDate);

			// format the date to string following ISO 8601 Standard.

			timeString = formatTimeToISO(clientTime_DateString, localOffset,
					true);

		} else if (convertToUTC_time) {
			Integer localOffset = null;

			timeString = formatTimeToISO(_UTC_DateString, localOffset, false);

		}

		return timeString;

	}

	/**
	 * Parses the string date using the accepted input formats.
	 * 
	 * @param dateString
	 * @return the parsed date, or null if it could not be parsed
	 */
	public Date formatTime(String dateString) {

		String timeString = null;

		String _UTC_DateString = null;

		String clientTime_DateString = null;

		Date parsedDate = null;

		boolean formatSuccessfull = false;

		boolean dateWithoutTime = false;

		boolean dateContainsMilliseconds = false;

		if (dateString == null || dateString.trim().equals(""))
			return parsedDate;

		try {

			for (int i = 0; i < formatterType.length; i++) {
				try {
					// Once one format has matched, the remaining formats are skipped, so the first
					// match in array order wins.
					if (formatSuccessfull || formatSuccessfull)
						continue;
					// parse(String) only needs a prefix of the input to match, so an earlier,
					// shorter pattern can accept text meant for a later one. Keep the array order
					// in mind when adding formats.
					parsedDate = formatterType[i].parse(dateString);

					formatSuccessfull = true;

					// These index checks are tied to the array order. Indices 4 and 5 are the
					// date-only patterns and index 2 holds milliseconds, so reordering
					// formatterType means updating them.
					if (i == 4 || i == 5) {
						dateWithoutTime = true;
					} else if (i == 2) {
						// when matched date string contains milliseconds in
						// "Date:' yyyy-MM-dd, 'Time:'HH:mm:ss.SSS"
						// format which is at index position 2.
						dateContainsMilliseconds = true;

					}

				} catch (ParseException e) {
				}
			}
			// Jumps to the catch below, so an unparsable string returns null.
			if (!formatSuccessfull)
				throw new Exception();// unparsable

			// format the date to string following utc format.

			if (dateContainsMilliseconds) {
				_UTC_DateString = utc_formatterWithMilliseconds
						.format(parsedDate);
			}

			else {

				_UTC_DateString = utc_formatter.format(parsedDate);
			}

			if (convertToClientLocalTime) {

				long _UTC_DateInMilliseconds = parsedDate.getTime();

				Integer localOffset = getLocalOffset(_UTC_DateString);

				Date localClientDate = new Date(_UTC_DateInMilliseconds
						+ localOffset.intValue());

				// format the date to String

				if (dateContainsMilliseconds) {
					clientTime_DateString = utc_formatterWithMilliseconds
							.format(localClientDate);

				}

				else

				{
					clientTime_DateString = utc_formatter
							.format(localClientDate);

				}

				// format the date to string following ISO 8601 Standard.

				timeString = formatTimeToISO(clientTime_DateString,
						localOffset, true);

			} else if (convertToUTC_time) {
				Integer localOffset = null;

				timeString = formatTimeToISO(_UTC_DateString, localOffset,
						false);

			}

		} catch (Exception e) {
			// Conversion failures are ignored
		}
		// Non-null whenever an input format matched, even if the later offset or ISO formatting
		// threw.
		return parsedDate;
	}

	/**
	 * Appends "+hh:mm" or "-hh:mm" for client time, or "Z" for UTC. For example, 3600000 gives
	 * "+01:00", -36000000 gives "-10:00" and 19800000 gives "+05:30".
	 */
	private String formatTimeToISO(String dateString, Integer localOffset,
			boolean formatWithClientTime) {

		String offsetString = null;

		String sign = null;

		// localOffset must be non-null on this branch. The UTC callers pass null and take the
		// other branch.
		if (formatWithClientTime) {

			// if the local the equal or greater than '10:00' mainatin '10:00'
			// else '03:00'

			sign = "+";

			if (localOffset.intValue() < 0) {

				sign = "-";

			}

			long hourOffset = (Math.abs(localOffset.intValue()) / 1000) / 60
					/ 60;

			// Offsets under ten hours get a leading zero so the hour field has two digits.
			if (Math.abs(localOffset.intValue()) < 10 * 60 * 60 * 1000) {

				offsetString = "0"
						+ (Math.abs(localOffset.intValue()) / 1000 / 60 / 60);

			} else {

				offsetString = ""
						+ (Math.abs(localOffset.intValue()) / 1000 / 60 / 60);

			}

			long minoffset = (Math.abs(localOffset.intValue()) - hourOffset
					* 60 * 60 * 1000) / 1000 / 60;

			if (minoffset == 0)

			{

				offsetString = offsetString + ":00";

			}

			else

			{

				offsetString = offsetString + ":" + minoffset;
			}

		}

		else

		{

			sign = "Z";

			offsetString = "";

		}

		String fomattedTime = dateString + sign + offsetString;

		return fomattedTime;

	}

	/**
	 * Method gives the local offset for the given utc date string.
	 * 
	 * @param utc_date
	 * @return local off
	 */
	private Integer getLocalOffset(String utc_date) {
		// Expects "yyyy-MM-dd HH:mm:ss" at fixed positions. Shorter input throws, and the
		// millisecond suffix is ignored.
		int year = Integer.parseInt(utc_date.substring(0, 4));
		int month = Integer.parseInt(utc_date.substring(5, 7));
		month--; // 0-based;
		int day = Integer.parseInt(utc_date.substring(8, 10));
		int hours = Integer.parseInt(utc_date.substring(11, 13));
		int minutes = Integer.parseInt(utc_date.substring(14, 16));
		int seconds = Integer.parseInt(utc_date.substring(17, 19));
		// The calendar uses the JVM default time zone and treats these fields as local wall time,
		// so the daylight-saving decision is made for local time with these digits.
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month,
				day, hours, minutes, seconds);
		// Total milliseconds ahead of UTC. For example, 3600000 zone plus 3600000 DST gives
		// 7200000, that is +02:00.
		int zone_offset = gregorianCalendar.get(Calendar.ZONE_OFFSET);
		int dst_offset = gregorianCalendar.get(Calendar.DST_OFFSET);
		Integer total_offset = new Integer(zone_offset + dst_offset);
		return total_offset;
	}

} // ~TimeConverter
