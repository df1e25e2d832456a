package se.elnolia.cello.swe.service;

import java.awt.Image;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import se.elnolia.cello.emt.utils.guihelper.IconHelper;

/**
 * The tool getters return tools and also fill the name-to-config and name-to-tool maps, so lookups
 * depend on which getters have already run.
 */
public class ConfigurationImpl implements Configuration {

    //variables
    private String myHost = null;
    private Properties myProperties = null;
    private Map<String, String> myConfigFiles = null;
    private Map<String, Tool> myToolList = null;
    private Image iconImage = null;
    private String iconToPassOn = null;
    public static final String SUPERSEDING_PARAMETER_LIST = "SUPERSEDING_PARAMETER_LIST";

    /**
     * Creates a ConfigurationImpl object
     * @param host name of the host
     * @param props Properties including title and ldn
     */
    public ConfigurationImpl(String host, Properties props) {

        // get the variables
        myHost = host;
        // Kept by reference, so later changes to the caller's Properties show through every
        // getter.
        myProperties = props;

        // create the map objects
        myConfigFiles = new HashMap<String, String>();
        myToolList = new HashMap<String, Tool>();

        // convert the icon
        iconToPassOn = props.getProperty(TOOL_ICON);
        // The icon is resolved once here; later changes to TOOL_ICON have no effect on
        // getIconImage.
        IconHelper helper = new IconHelper();
        iconImage = helper.getIconImage(iconToPassOn);

    }

    /*
     * Returns the custom application name.
     * @return properties.getProperty(CUSTOM_APPL_NAME)
     */
    public String getCustomApplName() {

        // When the property is unset this returns an explanatory text, so it never returns null.
        return myProperties.getProperty(CUSTOM_APPL_NAME, "the property " + CUSTOM_APPL_NAME + " is not defined");

    }

    /*
     * Returns the host
     * @return host
     */
    public String getHost() {
        return myHost;
    }

    /*
     * Returns the HyperTools
     * @return Hyper Tools
     */
    public List<Tool> getHyperTools() {

        return getToolsList(HYPER_TOOL_KEYS);

    }

    /*
     * Returns the LDNs
     * @return LDNs list
     */
    public List<String> getLdns() {

        // start with an empty ldn list
        List<String> ldnList = new LinkedList<String>();

        // get the ldn list, the system property LdnToShow takes precedence
        String aLdns = myProperties.getProperty(LDNs);
        if (System.getProperty("LdnToShow") != null) {
            aLdns = System.getProperty("LdnToShow");
        }
        if (aLdns == null) {
            return ldnList;
        }

        // split drops trailing empty parts: "A;B;" gives [A, B], while "A;;B" keeps an empty
        // middle entry. An empty value yields one empty LDN.
        String ldnsArray[] = aLdns.split(KEY_DELIMITER);
        ldnList.addAll(Arrays.asList(ldnsArray));

        return ldnList;

    }

    /**
     * Returns the ManagerTitle
     * @return properties.getProperty(MANAGER_TITLE)
     */
    public String getManagerTitle() {

        return myProperties.getProperty(MANAGER_TITLE, "the property " + MANAGER_TITLE + " is not defined");

    }

    /**
     * Gets the MoSearch Tool
     * @return mo search tool
     */
    public Tool getMoSearchTool() {

        // get the shared variables from the Properties object
        String moSearchConfig = myProperties.getProperty(MOSEARCH_CONFIG, "MOSEARCH_CONFIG is not defined");
        // Missing properties fall back to descriptive texts, which then become the tool's config
        // file and name.
        String moSearchName = myProperties.getProperty(MOSEARCH_NAME, "MOSEARCH_NAME is not defined");
        String moSearchKey = "not defined";

        // create a Tool object
        Tool moSearchTool = new Tool(moSearchKey, moSearchConfig, moSearchName);

        // put the Tool object to the maps
        myConfigFiles.put(moSearchName, moSearchConfig);
        // These puts are unconditional, so they replace any earlier entry under the same name,
        // whereas getToolsList keeps the first config file. Each call also builds a new Tool.
        myToolList.put(moSearchName, moSearchTool);

        return moSearchTool;

    }

    public Tool getNodeServicesTool() {

        // get the shared variables from the Properties object
        String nodeServConfig = myProperties.getProperty(NODESERVICES_CONFIG, "NODESERVICES_CONFIG is not defined");
        String nodeServName = myProperties.getProperty(NODESERVICES_NAME, "NODESERVICES_NAME is not defined");
        String nodeServKey = "not defined";

        // create a Tool object
        Tool nodeServTool = new Tool(nodeServKey, nodeServConfig, nodeServName);

        // put the Tool object to the maps
        myConfigFiles.put(nodeServName, nodeServConfig);
        // Same rule as getMoSearchTool: both map entries are overwritten on every call.
        myToolList.put(nodeServName, nodeServTool);

        return nodeServTool;

    }

    /**
     * Gets the Preferences Tool
     * @return preferences tool, or null if no configuration file is defined
     */
    public Tool getPreferencesTool() {

        Tool userPrefServTool = null;
        // Sentinel default. A config property literally set to "MISSING" is treated as absent, and
        // the method returns null.
        final String MISSING = "MISSING";

        // get the shared variables from the Properties object
        String userPrefConfig = myProperties.getProperty(USER_PREFERENCES_KEY + FILE_SUFFIX, MISSING);

        if (!userPrefConfig.equals(MISSING)) {
            String userPrefName = myProperties.getProperty(USER_PREFERENCES_KEY + NAME_SUFFIX,
                    Configuration.USER_PREF_DEFAULT_TITLE);
            String prefServKey = "not defined";

            userPrefServTool = new Tool(prefServKey, userPrefConfig, userPrefName);

            myConfigFiles.put(userPrefName, userPrefConfig);
            myToolList.put(userPrefName, userPrefServTool);
        }
        // These five entries are registered on every call, even when no preferences tool exists.
        // Before the first call, getConfigurationFile returns null for the CV names.
        String moPropCfg = myProperties.getProperty(MOPROP_CONFIG, MOPROP_CONFIG_DEF_VALUE);

        myConfigFiles.put(CVCREATE_NAME, moPropCfg);
        myConfigFiles.put(CVPUTTOFTP_NAME, moPropCfg);
        myConfigFiles.put(CVGETFROMFTP_NAME, CVGETFROMFTP_CONFIG);
        myConfigFiles.put(CVRESTORE_NAME, CVRESTORE_CONFIG);
        myConfigFiles.put(CVRELOAD_NAME, moPropCfg);

        return userPrefServTool;

    }

    public String getSelectedActionName() {

        if (myProperties == null) {
            return null;
        }

        // Null when MOACTION is absent.
        String aActionName = myProperties.getProperty(ACTION_NAME_KEY);

        return aActionName;

    }

    public Image getIconImage() {

        return iconImage;

    }

    public String getIconToPassOn() {

        return iconToPassOn;

    }

    public Tool getHyperTool(String name) {

        return getTool(name);

    }

    public String getLdn() {

        return null;

    }

    public String getMoClassToSearchFor() {

        return null;

    }

    public String getTitle() {

        return null;

    }

    /**
     * Keyed by display name, not tool key. Returns null for names that no tool getter has
     * registered yet.
     */
    public Tool getTool(String key) {

        Tool aTool = myToolList.get(key);

        return aTool;

    }

    public boolean isLdnSelector() {

        return false;

    }

    /**
     * Returns properties object
     * @return properties
     */
    public Properties getProperties() {

        return myProperties;

    }

    /*
     * Returns the name of the configuration file for the given tool name
     * @return configFileName
     */
    public String getConfigurationFile(String toolName) {

        // Null for any name not registered yet; the fixed CV names appear only after
        // getPreferencesTool.
        String configFileName = myConfigFiles.get(toolName);
        return configFileName;

    }

    /**
     * Returns a list with hyper tools for configuration file creation
     * @return list with hyper tools for cfg creation
     */
    public List<Tool> getCvHyperTools() {

        return getToolsList(SWE_CV_HYPER_TOOL_KEYS);

    }

    /**
     * Returns a list with hyper tools for bakcup and restore
     * @return List with hyper tools for bakcup and restore
     */
    public List<Tool> getUpHyperTools() {

        return getToolsList(SWE_UP_HYPER_TOOL_KEYS);

    }

    /**
     * Example: toolKey holding "A;B" gives tools A and B, built from A_NAME/A_CONFIG and
     * B_NAME/B_CONFIG, in list order. An absent toolKey gives an empty list, and a repeated key
     * gives repeated tools.
     */
    private List<Tool> getToolsList(String toolKey) {

        // start with an empty hyper tool list
        List<Tool> hyperToolList = new LinkedList<Tool>();
        String strHyperTools = myProperties.getProperty(toolKey);
        if (strHyperTools == null) {
            return hyperToolList;
        }

        // parse the string
        String hyperKeyArray[] = strHyperTools.split(KEY_DELIMITER);
        for (int i = 0; i < hyperKeyArray.length; i++) {

            // get the name from property object
            String nameKey = hyperKeyArray[i] + NAME_SUFFIX;
            // A missing name yields the text "A_NAME is not defined", and that text becomes the
            // tool's map key.
            String hyperToolName = myProperties.getProperty(nameKey, nameKey + " is not defined");

            // get the config file from property object
            String configKey = hyperKeyArray[i] + FILE_SUFFIX;
            String hyperToolConfigFile = myProperties.getProperty(configKey, configKey + " is not defined");

            // create a Tool object
            Tool hyperTool = new Tool(hyperKeyArray[i], hyperToolConfigFile, hyperToolName);

            // put the created Tool to the list
            hyperToolList.add(hyperTool);

            // The first registration of a name keeps its config file, while the tool map always
            // keeps the latest Tool.
            if (!myConfigFiles.containsKey(hyperToolName)) {

                myConfigFiles.put(hyperToolName, hyperToolConfigFile);

            }
            myToolList.put(hyperToolName, hyperTool);

        }

        return hyperToolList;

    }

    /**
     * Registers the tool like getToolsList, but here the Tool's key is toolName plus "_NAME".
     * Returns the resolved display name.
     */
    public String getToolName(String toolName) {

        // initialize the nameKey
        String nameKey = toolName + NAME_SUFFIX;
        String configFileTag = toolName + FILE_SUFFIX;
        // get the name from property object
        String hyperToolName = myProperties.getProperty(nameKey, nameKey + " is not defined");

        // get the config file from property object
        String configFileName = myProperties.getProperty(configFileTag, configFileTag + " is not defined");

        // create a Tool object
        Tool hyperTool = new Tool(nameKey, configFileName, hyperToolName);

        if (!myConfigFiles.containsKey(hyperToolName)) {

            myConfigFiles.put(hyperToolName, configFileName);

        }
        myToolList.put(hyperToolName, hyperTool);

        return hyperToolName;

    }

    /**
     * Returns a fresh Properties on each call. Example: list "A;B" with A=1 and B unset gives
     * SUPERSEDING_PARAMETER_LIST="A;B" and A=1; names without a value are skipped.
     */
    public Properties getSupersedingProperties() {
        Properties tempProp = new Properties();
        String strSupersedingList = myProperties.getProperty(SUPERSEDING_PARAMETER_LIST);

        if (strSupersedingList != null) {
            tempProp.put(SUPERSEDING_PARAMETER_LIST, strSupersedingList);
            // parse the string
            String supersedingListArray[] = strSupersedingList.split(KEY_DELIMITER);
            for (int i = 0; i < supersedingListArray.length; i++) {
                String supersedingName = supersedingListArray[i];
                String supersedingValue = myProperties.getProperty(supersedingName);
                if (null != supersedingValue) {
                    tempProp.put(supersedingName, supersedingValue);
                }
            }

        }

        return tempProp;
    }

}
