/*
 * Configuration for the event log tool: passes a fixed application name and log file path to the
 * shared log configuration base class, and reports the event FM type to its callers.
 */
package se.elnolia.cello.em.fm.eventlog.config.impl;

import java.util.Properties;

import se.elnolia.cello.em.fm.common.config.impl.AbstractLogConfiguration;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;

/**
 * The Event Log configuration implementation.
 */
public class EventLogConfiguration extends AbstractLogConfiguration {
    
    private static final String CUSTOM_APP_NAME = "Event Log";
    private static String LOG_FILE_PATH = "/logfiles/event_log.xml";
    
    public EventLogConfiguration(Properties properties){
        super(properties, CUSTOM_APP_NAME,LOG_FILE_PATH);
    }
    
    @Override
    public FmType getFmType() {
        return FmType.EVENT;
    }
}
