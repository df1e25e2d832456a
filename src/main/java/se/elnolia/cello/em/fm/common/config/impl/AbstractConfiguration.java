/*
 * Holds a tool's configuration read from a Properties object: host and port, manager title,
 * service configuration file paths, an icon and a list of hyper tools. The constructor and
 * setProperties both go through parseProperties, which overwrites the parsed fields from the
 * properties and falls back to a default or to the field's current value when a key is absent. The
 * title getters combine the manager title, the host and the application name.
 * getSupersedingProperties picks out the entries named in a delimited list. When the properties
 * are null, parsing is skipped, so host stays null and port stays zero.
 */
package se.elnolia.cello.em.fm.common.config.impl;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import se.elnolia.cello.em.fm.common.config.ifc.Configuration;
import se.elnolia.cello.emt.utils.guihelper.IconHelper;
import se.elnolia.security.utils.EmLogger;

/**
 * Implementation of the interface {@link Configuration}
 * The class also contains logic to extract a port and host from the input properties
 * 
 */
public abstract class AbstractConfiguration implements Configuration {
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;
    
    /**
     * Key of the host; parseProperties reads it with no default, so an absent key leaves host
     * null.
     */
    private static final String PROPERTY_ADDRESS = "address";

    /**
     * Key of the port; its value must parse as an int, or Integer.parseInt throws
     * NumberFormatException (also for an absent key) out of the constructor or setProperties.
     */
    private static final String PROPERTY_PORT = "httpPort";

    private String host;

    private int port;

    private Properties properties;

    /**
     * Default paths; each can be overridden by its own key in the properties.
     */
    private String nodeservicesConfigFile = "/cello/emas/nodeservcfg.xml";

    private String preferenceServiceConfigFile = "/cello/emas/userprefcfg.xml";
    
    private String emTraceLogConfigFile = "/cello/emas/emtracelogcfg.xml";
    
    private String helpServicesConfigFile = "/cello/emas/helpservcfg.xml";

    /**
     * Icon reference from ICON_KEY; IconHelper builds iconImage from it, and getIconToPassOn
     * returns it unchanged.
     */
    private String iconStringToPassOn = "";
    
    private String managerTitle = DEFAULT_MANAGER_TITLE;
    
    private String supersedingParamList = "";
    
    private Image iconImage = null;
    
    /**
     * Rebuilt on each parse; getHyperTools hands out this same list object, so callers holding it
     * see the contents of later parses.
     */
    private List<Tool> hyperTools = new ArrayList<Configuration.Tool> ();
    
    // basic information, is stored and passed around.
    private String customApplName;

    /**
     * @param properties    must contain at least the parameteres PROPERTY_ADDRESS and PROPERTY_PORT
     * @param customApplName
     */
    public AbstractConfiguration(Properties properties, String customApplName) {
        super();
        this.customApplName = customApplName;
        this.properties = properties;
        // Parsing runs in the constructor, so a missing or non-numeric port fails construction;
        // customApplName, set just before, is the fallback if TITLE_KEY is absent.
        parseProperties(properties);
    }

    /**
     * Replaces the properties and parses them again
     * 
     * @param properties
     */
    public void setProperties(Properties properties) {
        // A key absent from the new properties keeps the value from the previous parse, except
        // managerTitle, which resets to the default, host, which becomes null, and the hyper tool
        // list, which is rebuilt; null properties skip parsing entirely.
        this.properties = properties;
        parseProperties(properties);
    }

    public int getConnectionPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    /**
     * Joins host and port, e.g. host "node1" and port 80 give "node1:80"; without a parse it gives
     * "null:0".
     */
    public String getHostAndPortString() {
        StringBuilder sb = new StringBuilder(20);
        sb.append(host);
        sb.append(":");
        sb.append(port);
        return sb.toString();
    }

    public Image getIconImage() {
        return iconImage;
    }

    public String getIconToPassOn() {
        return iconStringToPassOn;
    }
    
    public Properties getProperties() {
        // The original is set as defaults and its entries are also copied in, so changes to the
        // returned object don't reach this configuration; with null properties the result is
        // empty.
        Properties propsCopy = new Properties(properties);
        if (properties != null) {
            propsCopy.putAll(properties);
        }
        return propsCopy;
    }

    public Properties getSupersedingProperties () {
        Properties tempProp = new Properties ();
        // Reads the stored properties rather than the supersedingParamList field, and needs them
        // non-null.
        String supersedingList = properties.getProperty(SUPERSEDING_PARAMETER_LIST);
        if (supersedingList != null) {
            // Keys are split on KEY_DELIMITER and trimmed, and keys with no value are skipped,
            // e.g. if the list names a and b and only a is set, the result holds just a.
            String[] keys = supersedingList.split(KEY_DELIMITER);
            for (String key : keys) {
                key = key.trim();
                String value = properties.getProperty(key);
                if (value != null) {
                    tempProp.put(key, value);
                }
            }
        }
        return tempProp;
    }
    
    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getShortTitle()
     */
    public String getShortTitle() {
        // The application name passed in, unless TITLE_KEY replaced it during parsing.
        return customApplName;
    }
    
    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getManagerName()
     */
    public String getManagerName() {
        return managerTitle;
    }
    
    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getLongTitle()
     */
    public String getLongTitle() {
        // Manager title, then application name, e.g. "M" and "N" give "M - N".
        StringBuilder strB = new StringBuilder();
        strB.append(getManagerName());
        strB.append(" - ");
        strB.append(customApplName);
        return strB.toString();
    }
    
    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getTitleForWindow()
     */
    public String getTitleForWindow() {
        // Host first, then manager title and name, e.g. "node1 - M - N"; a null host prints as
        // "null".
        StringBuilder strB = new StringBuilder();
        strB.append(getHost());
        strB.append(" - ");
        strB.append(managerTitle);
        strB.append(" - ");
        strB.append(customApplName);
        return strB.toString();
    }
    
    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getHelpServiceConfigurationFile()
     */
    public String getHelpServiceConfigurationFile() {
        return helpServicesConfigFile;
    }
    
    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getNodeServiceConfigurationFile()
     */
    public String getNodeServiceConfigurationFile() {
        return nodeservicesConfigFile;
    }
    
    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getPreferenceServiceConfigurationFile()
     */
    public String getPreferenceServiceConfigurationFile() {
        return preferenceServiceConfigFile;
    }

    /* (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.config.ifc.Configuration#getHyperTools()
     */
    public List<Tool> getHyperTools () {
        return hyperTools;
    }
    
    /**
     * Retrieves values from configuration file.
     * Values not in the file gets defaults
     * @param properties
     */
    private void parseProperties(Properties properties) {
        if (properties != null) {
            // this.host, this.port will only be initialized when properties are
            // provided
            host = properties.getProperty(PROPERTY_ADDRESS);
            String portString = properties.getProperty(PROPERTY_PORT);
            port = Integer.parseInt(portString);
            LOG.fine("Parsing properties");
            // Unlike the keys below, the manager title falls back to the constant default rather
            // than to its current value, so a reparse without the key resets it.
            managerTitle = properties.getProperty(MANAGER_TITLE_KEY, DEFAULT_MANAGER_TITLE);
            // Each of these falls back to the field's current value, so on a reparse an absent key
            // keeps the earlier setting.
            helpServicesConfigFile = properties.getProperty(HELP_CONFIG_KEY, helpServicesConfigFile);
            nodeservicesConfigFile = properties.getProperty(NODE_SERVICES_CONFIG_KEY, nodeservicesConfigFile);
            emTraceLogConfigFile = properties.getProperty(EMTRACELOG_CONFIG_KEY, emTraceLogConfigFile);
            preferenceServiceConfigFile = properties.getProperty(USER_PREFERENCES_CONFIG_KEY, preferenceServiceConfigFile);
            supersedingParamList = properties.getProperty(SUPERSEDING_PARAMETER_LIST, supersedingParamList);
            iconStringToPassOn = properties.getProperty(ICON_KEY, iconStringToPassOn);
            customApplName = properties.getProperty(TITLE_KEY, customApplName);
            
            // The image is rebuilt from the icon reference on every parse, even when the icon key
            // is absent.
            IconHelper helper = new IconHelper();
            iconImage = helper.getIconImage(iconStringToPassOn);

            parseHyperTools(properties);
        }
    }
    
    /**
     * Retrieve information about hyper tools from the properties file
     * @param props
     */
    private void parseHyperTools (Properties props) {
        
        // The value lists tool ids; each id X is looked up as X_CONFIG and X_NAME.
        String toolKeys = props.getProperty(HYPER_TOOL_KEYS);
        // Clearing first makes a reparse replace the list instead of appending; an absent or empty
        // id list leaves it empty.
        hyperTools.clear();
        
        if (toolKeys != null && !"".equals(toolKeys)) {
            
            String[] keys = toolKeys.split(KEY_DELIMITER);
            
            for (int i = 0; i < keys.length; i++) {
                // Ids are not trimmed here, unlike in getSupersedingProperties, so spaces around
                // an id become part of the looked-up key.
                String cfgFile = props.getProperty(keys[i] + "_CONFIG");
                String name = props.getProperty(keys[i] + "_NAME");
                
                // Both values must be present and non-empty, e.g. id T with T_NAME set but
                // T_CONFIG missing is logged and skipped, and the parse continues.
                if (null != cfgFile && null != name && cfgFile.length() > 0 && name.length() > 0) {
                    Tool tool = new Tool(name, cfgFile);
                    hyperTools.add(tool);
                } else {
                    LOG.warning("While parsing the input from configuration file. Information on tool name or tool configuration file missing. \nTool name: " + name + "\nTool config file: " + cfgFile);
                }
            }
        }
    }
}
