package se.elnolia.cello.swe.service;

import java.awt.Image;
import java.util.List;
import java.util.Properties;

/**
 * Read-only view of the start-up properties and the tools built from them. A tool name works with
 * getTool or getConfigurationFile only after a tool getter has registered it.
 */
public interface Configuration {

    public static final String NODESERVICES_NAME = "NODESERVICES_NAME";
    public static final String NODESERVICES_CONFIG = "NODESERVICES_CONFIG";
    public static final String CUSTOM_APPL_NAME = "CUSTOM_APPL_NAME";
    public static final String MOSEARCH_CONFIG = "MOSEARCH_CONFIG";
    public static final String MOSEARCH_NAME = "MOSEARCH_NAME";
    public static final String MOPROP_CONFIG = "MOPROPERTIES_CONFIG";
    public static final String USER_PREFERENCES_KEY = "PREFERENCESERVICE"; //Used as <TOOL_KEY> in <TOOL_KEY>_CONFIG and <TOOL_KEY>_NAME
    public static final String USER_PREF_DEFAULT_TITLE = "EM User Preferences";

    /**
     * These display names are also keys for getConfigurationFile. The implementation registers
     * them when the preferences tool is requested.
     */
    public static final String CVCREATE_NAME = "Create CV...";
    /**
     * Used when MOPROPERTIES_CONFIG is absent. It also serves the create, put-to-FTP and reload
     * entries.
     */
    public static final String MOPROP_CONFIG_DEF_VALUE = "/cello/emas/mopropcfg.xml";
    public static final String CVRELOAD_NAME = "MOPROPERTIES";
    public static final String CVGETFROMFTP_NAME = "Get from FTP...";
    public static final String CVGETFROMFTP_CONFIG = "/cello/emas/cvgetfromftpcfg.xml";
    public static final String CVPUTTOFTP_NAME = "Put to FTP...";
    public static final String CVRESTORE_NAME = "Restore CV...";
    public static final String CVRESTORE_CONFIG = "/cello/emas/cvrestorecfg.xml";

    public static final String UPCREATE = "UPCREATE";
    public static final String UPPROPERTIES = "UPPROPERTIES";

    public static final String ACTION_NAME_KEY = "MOACTION";

    public static final String TOOL_ICON = "TOOL_ICON";
    public static final String LDNs = "LDNs";
    public static final String MANAGER_TITLE = "MANAGER_TITLE";

    /**
     * Each of these three properties holds tool keys joined by KEY_DELIMITER, for example "A;B".
     */
    public static final String HYPER_TOOL_KEYS = "HYPER_TOOL_KEYS";
    public static final String SWE_CV_HYPER_TOOL_KEYS = "SWE_CV_HYPER_TOOL_KEYS";
    public static final String SWE_UP_HYPER_TOOL_KEYS = "SWE_UP_HYPER_TOOL_KEYS";
    /**
     * A tool key K is resolved through the properties K_NAME and K_CONFIG. With K = "A" these are
     * "A_NAME" and "A_CONFIG".
     */
    public static final String NAME_SUFFIX = "_NAME";
    public static final String FILE_SUFFIX = "_CONFIG";
    /**
     * Also separates LDNs and superseding parameter names.
     */
    public static final String KEY_DELIMITER = ";";

    /**
     * Returns the host name of the target Node
     * @return host name
     */
    public String getHost();

    /**
     * Returns a list with all LDNs
     * @return list with LDNs
     */
    public List<String> getLdns();

    /**
     * Returns the name of the custom application
     * @return custom application name
     */
    public String getCustomApplName();

    /**
     * Returns the manager title
     * @return manager title
     */
    public String getManagerTitle();

    /**
     * Returns the filename of the icon to show
     * @return icon filename
     */
    public String getIconToPassOn();

    /**
     * Returns the NodeServices tool
     * @return node services tool instance
     */
    public Tool getNodeServicesTool();

    /**
     * Returns an instance of Preferences
     * @return preferences tool instance
     */
    public Tool getPreferencesTool();

    /**
     * Returns an instance of MO Search Tool
     * @return mo search tool instance
     */
    public Tool getMoSearchTool();

    /**
     * Returns a list with all Hyper Tools
     * @return list with Hyper Tools
     */
    public List<Tool> getHyperTools();

    /**
     * Returns the selected action name
     * @return selected action name
     */
    public String getSelectedActionName();

    /**
     * Returns an instance of toolname
     * @return tool instance
     */
    public Tool getTool(String name);

    /**
     * Returns an instance of hyper tool
     * @return hyper tool instance
     */
    public Tool getHyperTool(String name);

    /**
     * The implementation returns null from these three getters and false from isLdnSelector.
     */
    public String getLdn();

    public Image getIconImage();

    public String getMoClassToSearchFor();

    public boolean isLdnSelector();

    public String getTitle();

    /**
     * Returns properties object
     * @return properties
     */
    public Properties getProperties();

    /**
     * Returns the configuration files for the given tool name.
     * @return configuration file for the given tool name
     */
    public String getConfigurationFile(String toolName);

    /**
     * Returns a list with hyper tools for configuration file creation
     * @return list with hyper tools for cfg creation
     */
    public List<Tool> getCvHyperTools();

    /**
     * Returns a list with hyper tools for backup and restore
     * @return List with hyper tools for bakcup and restore
     */
    public List<Tool> getUpHyperTools();

    /**
     * Returns the name of the Hyper Tools
     * @param toolName of the Hyper Tool
     * @return name of the Hyper Tools as String
     */
    public String getToolName(String toolName);

    /**
     * Returns properties object to be superseded in tools.
     * @return superseding properties
     */
    public Properties getSupersedingProperties();

}
