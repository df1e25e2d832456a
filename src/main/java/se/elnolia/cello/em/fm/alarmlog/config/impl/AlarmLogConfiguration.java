/*
 * Gives the shared log configuration base the alarm log's fixed application name and log file
 * path, and marks the configuration with the alarm log type.
 */
package se.elnolia.cello.em.fm.alarmlog.config.impl;

import java.util.Properties;

import se.elnolia.cello.em.fm.common.config.impl.AbstractLogConfiguration;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;

public class AlarmLogConfiguration extends AbstractLogConfiguration {

	private static final String CUSTOM_APP_NAME = "Alarm Log";
	private static String LOG_FILE_PATH = "/logfiles/alarm_log.xml";	
	
	public AlarmLogConfiguration(Properties prop) {
		super(prop, CUSTOM_APP_NAME, LOG_FILE_PATH);
	}	
	
	@Override
	public FmType getFmType() {
		return FmType.ALARM_LOG;
	}
	
}
