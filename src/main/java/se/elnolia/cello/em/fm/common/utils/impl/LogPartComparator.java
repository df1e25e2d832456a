/*
 * Orders log parts by the order column that belongs to the chosen log type.
 */
package se.elnolia.cello.em.fm.common.utils.impl;

import java.util.Comparator;

public class LogPartComparator implements Comparator<LogPart>{
	
	private FmType logType;
	
	public LogPartComparator(final FmType logType){
		this.logType=logType;
	}

	public int compare(LogPart logPart1, LogPart logPart2) {
		switch (logType) {
		case ALARM_LIST:
			// For example, EVENT_TIME 5 minus PROBABLE_CAUSE 8 gives -3. Equal orders give 0, so a
			// TreeSet keeps only one of them.
			return logPart1.ALARM_LIST_ORDER - logPart2.ALARM_LIST_ORDER;
		case ALARM_LOG:
			return logPart1.ALARM_LOG_ORDER - logPart2.ALARM_LOG_ORDER;
		case EVENT:
			return logPart1.EVENT_ORDER - logPart2.EVENT_ORDER;

		default:
			break;
		}
		// AVAILABILITY reaches here, so every pair of parts compares as equal.
		return 0;
	}
}
