/*
 * Configures the Alarm List tool by passing its fixed application name to the shared configuration
 * base and reporting the ALARM_LIST fault management type.
 */
package se.elnolia.cello.em.fm.alarmlist.config.impl;

import java.util.Properties;

import se.elnolia.cello.em.fm.common.config.impl.AbstractConfiguration;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;

public class AlarmListConfiguration extends AbstractConfiguration {

    private static final String CUSTOM_APP_NAME = "Alarm List";

    public AlarmListConfiguration(Properties properties) {
        super(properties, CUSTOM_APP_NAME);
    }

    @Override
    public FmType getFmType() {
        return FmType.ALARM_LIST;
    }

}
