package se.elnolia.cello.em.fm.common.config.ifc;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Defines a log Configuration.<br>
 * A log configuration is what OpenEM passes on to a tool on startup.<br>
 * A log configuration is what defines the context for the logs of a running
 * tool.
 */
public interface LogConfiguration extends Configuration {

    /**
     * Return the URL to where to find the configuration of the configuration
     * file for the tracelog.
     * 
     * @return the URL to the log file.
     * @throws MalformedURLException
     */
    URL getUrlToLogFile() throws MalformedURLException;
}
