/*
 * Maps a log name to its FM log type by substring matching.
 */
package se.elnolia.cello.em.fm.common.utils.impl;

public enum FmType {

	ALARM_LIST, ALARM_LOG,  AVAILABILITY,  EVENT;
	
	public static FmType getFmType(String logname){
		if(null != logname){
			// Checked in this order, so "X_ALARM_LOG" gives ALARM_LOG; a null name or one matching
			// none throws.
			if(logname.contains("ALARM_LIST")){
				return FmType.ALARM_LIST;
			} else if(logname.contains("ALARM_LOG")){
				return FmType.ALARM_LOG;
			} else if(logname.contains("AVAILABILITY")){
				return FmType.AVAILABILITY;
			} else if(logname.contains("EVENT_LOG")){
				return FmType.EVENT;
			}
		}
		throw new IllegalArgumentException("Unknown log type named: "+logname+" The log name should contain one of: ALARM_LOG, EVENT_LOG or AVAILABILITY");
	}
}
