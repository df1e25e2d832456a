package se.elnolia.cello.swe.service;

import java.util.Properties;

public class ConfigurationFactory {
    /**
     * Each call builds a new, independent configuration. properties must not be null, since the
     * constructor reads TOOL_ICON from it.
     */
    public static Configuration createConfiguration(String aHost, Properties properties) {
        // create an instance of the configuration
        ConfigurationImpl paramHandler = new ConfigurationImpl(aHost, properties);
        // return the instance of paramHandler
        return paramHandler;
    }
}
