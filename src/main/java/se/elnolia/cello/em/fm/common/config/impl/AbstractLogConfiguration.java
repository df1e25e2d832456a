package se.elnolia.cello.em.fm.common.config.impl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import se.elnolia.cello.em.fm.common.config.ifc.LogConfiguration;
import se.elnolia.security.utils.EmLogger;

/**
 * Adds url generation to
 * {@link AbstractConfiguration} Stores path to a log file 
 * including the specific implementation of getUrlToLogFile. The
 * information is retrived from the host information in
 * {@link AbstractConfiguration}
 * 
 */
public abstract class AbstractLogConfiguration extends AbstractConfiguration implements LogConfiguration {
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;
    
    private static final String HTTP = "http";

    /**
     * Built on the first getUrlToLogFile call and reused afterwards.
     */
    private URL urlToLogFile = null;

    private String filePath;

    /**
     * @param properties
     *            the object handles extracting relevant properties
     * @param customApplName
     * @param filePath
     *            path of log file, no host string
     */
    public AbstractLogConfiguration(Properties properties, String customApplName, String filePath) {
        super(properties, customApplName);
        // filePath is set after super() has already parsed the properties.
        this.filePath = filePath;
    }

    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.LogConfiguration#getUrlToLogFile()
     */
    public URL getUrlToLogFile() throws MalformedURLException {
        if (urlToLogFile == null) {
            String host = getHost();
            int port = getConnectionPort();
            try {
                urlToLogFile = new URL(HTTP, host, port, filePath);
            } catch (MalformedURLException e) {
                LOG.warning("Could not generate URL from supplied host:  " + host + ", and port: " + port);
                // Logged, then rethrown. urlToLogFile stays null, so the next call tries again.
                throw e;
            }
        }
        return urlToLogFile;
    }

}
