package se.elnolia.cello.nex;

import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;

/**
 * A class for making sure there is only one ParameterHandler, and for giving
 * all who calls a reference to that one.
 */
public class ConfigurationFactory {

    /**
     * Shared handler. It is built on the first createConfigurationHandler call or replaced by
     * setStubbedConfigHandler.
     */
    private static ConfigurationI myParamHandler = null;
    private static URL viewRepositoryURL = null;
    private static URL viewFileListURL = null;

    /**
     * The should be the only way to create a ParameterHandler object.
     *
     * @param configProperties
     *            The Properties to feed to the parameter handler.
     *
     * @return A ParameterHandler.
     */
    public static ConfigurationI createConfigurationHandler(
            Properties configProperties) {

        // Only the first call uses configProperties. Later calls return the existing handler and
        // ignore the argument, so both view URLs must be set before that first call.
        if (myParamHandler == null) {
            NexLog.logger().log(Level.FINE, " creates a ParameterHandler");
            myParamHandler = new ParameterHandler(configProperties,
                    viewRepositoryURL, viewFileListURL);
        }

        return myParamHandler;
    }

    /**
     * Makes the ConfigurationFactory return another ParameterHandler than the
     * normal.
     *
     * @param paramHandler
     *            The ParameterHandler to return.
     */
    public static void setStubbedConfigHandler(ConfigurationI paramHandler) {

        // Later createConfigurationHandler calls return this handler instead of building one.
        // Passing null makes the next call build a new ParameterHandler.
        myParamHandler = paramHandler;
    }

    /**
     * Sets the URL to the repository from which Views can be retrieved. This is
     * a URL pointing to a local directory. The repository contains:
     * 
     * <pre>
     * -fileslist.txt
     * -some_ManagedElementType1.xml
     * -some_ManagedElementType2.xml
     * </pre>
     * 
     * The fileslist.txt file contains all the xml-file names.
     * 
     * @param repositoryURL
     *            local URL to a View repository.
     */
    public static void setViewRepositoryURL(URL repositoryURL) {
        // This only takes effect if it is set before the handler is created.
        ConfigurationFactory.viewRepositoryURL = repositoryURL;
    }

    /**
     * Sets the URL to the View list file within the repository. This is a is a
     * local URL pointing to a file, described in the javadoc for
     * setViewRepositoryURL.
     * 
     * @param listURL
     *            local URL to a View list file
     */
    public static void setViewFileListURL(URL listURL) {
        ConfigurationFactory.viewFileListURL = listURL;
    }

    public static ConfigurationI getConfigurationHandler() {

        // This returns null until a handler has been created or stubbed.
        return myParamHandler;
    }
}
