package se.elnolia.cello.em.fm.common.config.ifc;

import java.awt.Image;
import java.util.List;
import java.util.Properties;

import se.elnolia.cello.em.fm.common.utils.impl.FmType;

/**
 * Defines a Configuration.<br>
 * A configuration is what OpenEM passes on to a tool on startup.<br>
 * A configuration is what defines the context of a running tool.
 */
public interface Configuration {

    // name of property do not change
    static final String TITLE_KEY = "CUSTOM_APPL_NAME";
    static final String ICON_KEY = "TOOL_ICON";
    static final String HOST_KEY = "HOST";
    /**
     * TITLE_KEY, LOG_NAME_KEY and MANAGER_TITLE_KEY hold the same strings as the private keys in
     * AbstractTool, which reads the launcher properties directly. A rename must be made in both
     * places.
     */
    static final String LOG_NAME_KEY = "LOG_NAME";
    static final String NODE_SERVICES_CONFIG_KEY = "NODESERVICES_CONFIG";
    static final String HELP_CONFIG_KEY = "HELPSERVICE_CONFIG";
    static final String EMTRACELOG_CONFIG_KEY = "EMTRACELOG_CONFIG";
    static final String USER_PREFERENCES_CONFIG_KEY = "PREFERENCESERVICE_CONFIG";
    static final String MANAGER_TITLE_KEY = "MANAGER_TITLE";
    /**
     * This is a value, not a property name, even though it sits among the keys.
     */
    static final String DEFAULT_MANAGER_TITLE = "Element Manager";
    static final String SUPERSEDING_PARAMETER_LIST = "SUPERSEDING_PARAMETER_LIST";
    /**
     * This is a separator, not a property name.
     */
    static final String KEY_DELIMITER = ";";
    
    /**
     * Interface fields are always public static final, so the modifiers written here change
     * nothing.
     */
    public static final String HYPER_TOOL_KEYS = "HYPER_TOOL_KEYS";
    
    /** Set the properites that was passed in to this configuration bundle */
    void setProperties(Properties properties);

    int getConnectionPort();
    /**
     * Returns the host of this configuration.
     * 
     * @return The host.
     *         <p>
     */
    String getHost();

    /**
     * Returns the host of this configuration and the port number to which it is
     * configured to connect to.
     * 
     * Example "node1.example:1431"
     * 
     * @return The host and port.
     *         <p>
     */
    String getHostAndPortString();

    /**
     * Returns the icon of this configuration.
     * 
     * @return The icon.
     *         <p>
     */
    Image getIconImage();

    /**
     * Returns a file to the icon that should be returned to Em Common.
     * 
     * @return The icon to be shown.
     *         <p>
     */
    String getIconToPassOn();

    /**
     * Returns the ManagerName of this configuration.
     * 
     * @return The ManagerName.
     *         <p>
     */
    String getManagerName();

    /**
     * Returns all the information of this configuration.
     * 
     * @return The information.
     *         <p>
     */
    Properties getProperties();

    /**
     * Returns the properties that superseeds the default properties set in the
     * different tools; JTraceLogger, Statistics viewer, Element Manager etc.
     * 
     * @return A <code>Properties</code> object with all the supplied properties
     *         that overrides a default tool behaviour.
     */
    public Properties getSupersedingProperties();

    /**
     * Returns the title of this configuration.
     * 
     * @return The title.
     *         <p>
     */
    String getShortTitle();

    String getLongTitle();

    String getTitleForWindow();

    /**
     * Returns the filepath for the Helpservice config file.
     * 
     * @return The path.
     */
    String getHelpServiceConfigurationFile();

    /**
     * Returns the filepath for the NodeService config file.
     * 
     * @return The path.
     */
    String getNodeServiceConfigurationFile();

    /**
     * Returns the filepath for the EMAS user preference service config file.
     * 
     * @return The path.
     */
    String getPreferenceServiceConfigurationFile();

    /**
     * Returns the FM type delivered by the launcher properties
     * 
     * @return The type.
     */
    FmType getFmType();
    
    /**
     * Each entry is a Tool pairing a name with a config file.
     */
    List<Tool> getHyperTools();
    
    /**
     * Immutable: both fields are set only in the constructor and there are no setters. The
     * constructor takes the name first and the config file second, and neither is checked for
     * null.
     */
    public static class Tool
    {
        private String configFile;
        private String name;
        
        public Tool(final String name, final String configFile)
        {
            this.configFile = configFile;
            this.name = name;
        }
        
        public String getConfigFile()
        {
            return configFile;
        }
        
        public String getName()
        {
            return name;
        }
        
        
    };
}
