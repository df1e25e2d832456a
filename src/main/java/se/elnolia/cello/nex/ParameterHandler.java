package se.elnolia.cello.nex;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;

import se.elnolia.cello.emt.utils.guihelper.IconHelper;
import se.elnolia.cello.nex.toolservices.Tool;

/**
 * <code>ParameterHandler</code> is used to handle the properties given to EM
 * and provide a way for calling components to access them.
 */
public class ParameterHandler implements ConfigurationI {

	/**
	 * Property key read once in the constructor. Only the value "true", in any case, turns child
	 * checking on. A missing or any other value turns it off.
	 */
	public static final String CHECK_CHILDREN = "CHECK_CHILDREN";

	// Key words
	public static final String TOOL_KEYS = "TOOL_KEYS";
	/**
	 * The three *_TOOL_KEYS properties hold tool keys separated by ";". Each key K must also have
	 * K_CONFIG and K_NAME, or it is skipped.
	 */
	public static final String ALARM_TOOL_KEYS = "ALARM_TOOL_KEYS";
	public static final String HYPER_TOOL_KEYS = "HYPER_TOOL_KEYS";
	public static final String STATE_KEYS = "STATE_KEYS";
	/**
	 * Appended to a tool key to form its title property, e.g. MOSEARCH_NAME.
	 */
	public static final String NAME_SUFFIX = "_NAME";
	/**
	 * Appended to a tool key to form its config property, e.g. HELPSERVICE_CONFIG. For the
	 * optional built-in tools, this property's presence decides whether the tool is created.
	 */
	public static final String FILE_SUFFIX = "_CONFIG";
	
	/**
	 * Suffixes for the per-key properties of STATE_KEYS entries, e.g. K_MO_CLASS and K_ICON.
	 */
	public static final String MO_CLASS_SUFFIX = "_MO_CLASS";
	public static final String DISPLAY_CONDITION_SUFFIX = "_DISPLAY_CONDITION";
	public static final String ICON_SUFFIX = "_ICON";
	public static final String ICON_JAR_FILE_SUFFIX = "_ICON_JAR_FILE";
	public static final String TOOLTIP_SUFFIX = "_TOOLTIP";
	/**
	 * parse and getSupersedingProperties split on a literal ";", which is the same value as this
	 * delimiter.
	 */
	public static final String KEY_DELIMITER = ";";
	/**
	 * Holds property names separated by ";". Each listed name is copied by
	 * getSupersedingProperties.
	 */
	public static final String SUPERSEDING_PARAMETER_LIST = "SUPERSEDING_PARAMETER_LIST";
	public static final String NEX_TITLE_KEY = "CUSTOM_APPL_NAME";

	/** The key for accessing the property for the node services tool */
	public static final String NODE_SERVICES_KEY = "NODESERVICES";
	/** The key for accessing the property for the add mo tool */
	public static final String ADD_MO_KEY = "MOADD";
	/** The key for accessing the property for the search mo tool */
	public static final String SEARCH_MO_KEY = "MOSEARCH";
	/** The key for accessing the property for the mo properties tool */
	public static final String MO_PROPERTIES_KEY = "MOPROPERTIES";
	/** The key for accessing the property for the add mo tool */
	public static final String MO_ADD_KEY = "MOADD";
	/** The key for accessing the property for the help tool */
	public static final String HELP_KEY = "HELPSERVICE";
	/** The key for accessing the property for the EMTraceLog tool */
	public static final String EMTRACELOG_KEY = "EMTRACELOG";
	/** The key for accessing the property for the Preferences Tool */
	public static final String USER_PREFERENCES_KEY = "PREFERENCESERVICE";
	
	/** The key for accessing the property for CPP Version */
	public static final String CPP_VERSION_KEY = "CPP_VERSION";
	

	/** The default value for the MO Properties tool title */
	public static final String MO_PROPERTIES_DEFAULT_TITLE = "MO Properties";
	/** The default value for the Add MO tool title */
	public static final String ADD_MO_DEFAULT_TITLE = "Add MO";
	/** The default value for the Search MO tool title */
	public static final String SEARCH_MO_DEFAULT_TITLE = "Search MO";
	/** The default value for the MO Table tool title */
	public static final String MO_TABLE_DEFAULT_TITLE = "MO Table";

	/** The key for accessing the property for the XSD filename */
	public static final String XSD_VERSION_KEY = "XSD_VERSION";
	/** The key for accessing the property for the manager name */
	public static final String MANAGER_TITLE_KEY = "MANAGER_TITLE";
	/** The default value for the manager name/title */
	public static final String DEFAULT_MANAGER_TITLE = "CPP Element Manager";
	/** The default value for the EMTraceLog tool title */
	public static final String EMTRACELOG_DEFAULT_TITLE = "EM Trace Log";
	/** The default value for the Help tool title */
	public static final String HELP_DEFAULT_TITLE = "EM Help Service";
	/** The default value for the PreferencesService tool title */
	public static final String USER_PREF_DEFAULT_TITLE = "EM User Preferences";

	/** The key for accessing the property for the start view */
	public static final String STARTVIEW_KEY = "START_VIEW";
	/** The key for accessing the property for the view */
	public static final String VIEW_KEY = "VIEW";
	/** The key for accessing the property for the host (Ne name or ip) */
	public static final String HOST_KEY = "HOST";
	/** The key for accessing the property for the icon for the tool */
	public static final String TOOL_ICON_KEY = "TOOL_ICON";


	/** Default value for the title of the tool */
	public static final String DEFAULT_TITLE = "NEX";

	/** The key for accessing the property for the CPPViews visibility */
	public static final String CPP_VIEWS_VISIBLE_KEY = "CPP_VIEWS_VISIBLE";

	/**
	 * Path on the node of the text file listing the views for the given
	 * hardware version.
	 */
	public static final String VIEWLIST_FILE = "/cello/emas/viewlist.txt";
	
	/**
	 * Default view list location on the node, used when the constructor gets no viewListURL.
	 */
	public static final String VIEWLIST_XML_FILE = "/cello/emas/viewlist.xml";

	
	/**
	 * Stored in a fixed subfolder of the user's home directory.
	 */
	protected static final String IMPORTED_VIEW_FILENAME = "ImportedViews.dat";


	/**
	 * The address and httpPort pair is tried before HOST when URLs to the node are built. httpPort
	 * must parse as an int.
	 */
	protected static final String HOST_ADDRESS = "address";

	protected static final String HOST_HTTP_PORT = "httpPort";

	/** Map containing the Tool objects found based on the KEYS */
	private Map<String, Tool> tools;
	/** Map containing the Alarm Tool objects found based on the KEYS */
	private Map<String, Tool> alarmTools;
	/** Map containing the hyperlink objects found based on the KEYS */
	private Map<String, Tool> hyperTools;
	/** Title of managed system */
	private String managerName = null;
	/** Node Services tool object */
	private Tool nodeServicesTool = null;
	/** EM Trace log Services tool object */
	private Tool emTraceLogTool = null;
	/** Search MO tool object */
	private Tool searchTool = null;
	/** MO Properties tool object */
	private Tool moPropTool = null;
	/** Add MO tool object */
	private Tool addTool = null;
	/** Help tool object */
	private Tool helpTool = null;
	/** Icon image object used for selected model element tools */
	private Image iconImage = null;
	/** Icon filename used for selected model element tools */
	private String iconToPassOn = null;
	/** Object holding the input Properties */
	private Properties myProps = null;
	/** Host name */
	private String myHostname = null;
	/** address of the host */
	private String myHostAddress = null;
	/** port of the web server */
	private String myHostPort = null;
	/** User preferences tool object */
	private Tool userPrefTool = null;
    
	/** Given at building tree default state. */
	private boolean checkChildren = true;

	/** where to find the list of views for the given release */
	private URL myViewListURL;

	/**
	 * Never null after construction unless URL generation failed; in that case
	 * generateUrlToPathOnNode returned null.
	 */
	private URL myViewRepositoryURL;
    
    /**
     * One trimmed path per line. Read by readImportedViewPaths and written by
     * storeImportedViewPaths.
     */
    private File myImportedViewStorage = null;

	/**
	 * Never null. It is an empty array unless STATE_KEYS is set.
	 */
	private StateMoParams[] stateMoParams;

	/** Should save imported view paths? Default is to save. */
	private boolean storeImportedViewPaths = true;

	/** Should save user preferences? Default is to store. */
	private boolean storeUserPreferences = true;
    
	/**
	 * Class constructor
	 * 
	 * @param props
	 *            The properties read from e.g. EM.properties
	 */
	public ParameterHandler(Properties props) {
		// Both URLs are then derived from the host properties.
		this(props, null, null);
	}

	/**
	 * Alternative to allow elements and view repository locations to be
	 * overridden,
	 * 
	 * @param props
	 * @param viewRepositoryURL
	 * @param viewListURL
	 */
	public ParameterHandler(Properties props, URL viewRepositoryURL,
			URL viewListURL) {
		// These host fields must be set before generateUrlToPathOnNode runs below, because that
		// method reads them.
		myHostname = props.getProperty(HOST_KEY);
		myHostAddress = props.getProperty(HOST_ADDRESS);
		myHostPort = props.getProperty(HOST_HTTP_PORT);
		myProps = props;
		tools = new LinkedHashMap<String, Tool>();
		alarmTools = new TreeMap<String, Tool>();
		hyperTools = new TreeMap<String, Tool>();
		stateMoParams = new StateMoParams[0];
		// The new Properties uses props as its defaults, so getProperty still finds every key.
		// Nothing parseTools might store reaches props.
		parseTools(new Properties(props));
		if (viewRepositoryURL!=null) {
			
			myViewRepositoryURL = viewRepositoryURL;
		} else {
			myViewRepositoryURL = generateUrlToPathOnNode("");
		}
		if (viewListURL!=null) {
			
			myViewListURL = viewListURL;
		} else {
			myViewListURL = generateUrlToPathOnNode(VIEWLIST_XML_FILE);
		}
		
        // This always overwrites the field's initial true, so the effective default is false.
        this.checkChildren = props.getProperty(CHECK_CHILDREN, "false")
                .equalsIgnoreCase("true");

        final String sep = System.getProperty("file.separator");
        myImportedViewStorage = new File(System.getProperty("user.home")+sep+
                "Ericsson"+sep+IMPORTED_VIEW_FILENAME);
        
  }


	/**
	 * Gets the tool configuration and instantiates tool objects for all tools
	 * found.
	 * 
	 * @param props
	 *            The properties read from e.g. EM.properties
	 */
	private void parseTools(Properties props) {
		// Always created, even without a config property. No name is set on it.
		nodeServicesTool = new Tool();
		nodeServicesTool.setConfigFile(props.getProperty(NODE_SERVICES_KEY
				+ FILE_SUFFIX));
		
		// Always created, and always given a title, falling back to the default title.
		emTraceLogTool = new Tool();
		emTraceLogTool.setConfigFile(props.getProperty(EMTRACELOG_KEY
				+ FILE_SUFFIX));
		emTraceLogTool.setName(props.getProperty(EMTRACELOG_KEY + NAME_SUFFIX,
				EMTRACELOG_DEFAULT_TITLE));

		// The optional tools below exist only when their _CONFIG property is present. Otherwise
		// their getters return null.
		if (null != props.getProperty(HELP_KEY + FILE_SUFFIX)) {
			helpTool = new Tool();
			helpTool.setConfigFile(props.getProperty(HELP_KEY + FILE_SUFFIX));
			helpTool.setName(props.getProperty(HELP_KEY + NAME_SUFFIX,
					HELP_DEFAULT_TITLE));
		}
		if (null != props.getProperty(SEARCH_MO_KEY + FILE_SUFFIX)) {
			searchTool = new Tool();
			searchTool.setConfigFile(props.getProperty(SEARCH_MO_KEY + FILE_SUFFIX));
			searchTool.setName(props.getProperty(SEARCH_MO_KEY + NAME_SUFFIX,
					SEARCH_MO_DEFAULT_TITLE));
		}
		if (null != props.getProperty(MO_PROPERTIES_KEY + FILE_SUFFIX)) {
			moPropTool = new Tool();
			moPropTool.setConfigFile(props.getProperty(MO_PROPERTIES_KEY
					+ FILE_SUFFIX));
			moPropTool.setName(props.getProperty(MO_PROPERTIES_KEY + NAME_SUFFIX,
					MO_PROPERTIES_DEFAULT_TITLE));
		}
		// MO_ADD_KEY and ADD_MO_KEY share the value "MOADD", so either constant configures this
		// tool.
		if (null != props.getProperty(MO_ADD_KEY + FILE_SUFFIX)) {
			addTool = new Tool();
			addTool.setConfigFile(props.getProperty(MO_ADD_KEY + FILE_SUFFIX));
			addTool.setName(props.getProperty(MO_ADD_KEY + NAME_SUFFIX,
					ADD_MO_DEFAULT_TITLE));
		}
		if (null != props.getProperty(USER_PREFERENCES_KEY + FILE_SUFFIX)) {
			userPrefTool = new Tool();
			userPrefTool.setConfigFile(props.getProperty(USER_PREFERENCES_KEY	+ FILE_SUFFIX));
			userPrefTool.setName(props.getProperty(USER_PREFERENCES_KEY+ NAME_SUFFIX,
					USER_PREF_DEFAULT_TITLE));
		}

		NexLog.logger().log(Level.FINE, " reads the property title");
		// Captured once. getTitle, by contrast, reads the original props on every call.
		managerName = props.getProperty(MANAGER_TITLE_KEY,
				DEFAULT_MANAGER_TITLE);
        

		NexLog.logger().log(Level.FINE, " reads the property icon");
		iconToPassOn = props.getProperty(TOOL_ICON_KEY);
		IconHelper helper = new IconHelper();
		// getIconImage(null) returns null, suitable if no icon is found
		iconImage = helper.getIconImage(iconToPassOn);
		NexLog.logger().log(Level.FINE, " parse the tools");
		// tools is a LinkedHashMap, so it keeps the listed order. alarmTools and hyperTools are
		// TreeMaps, so they are ordered by tool name.
		parse(props, TOOL_KEYS, tools);
		parse(props, ALARM_TOOL_KEYS, alarmTools);
		parse(props, HYPER_TOOL_KEYS, hyperTools);
		// Without STATE_KEYS, stateMoParams keeps its empty array.
		if (null != props.getProperty(STATE_KEYS)) {
			parseStateMoParams(props);
		}
	}

	/**
	 * Parses the input and initializes the tool map based on the given type.
	 * 
	 * @param props
	 *            The properties read from e.g. EM.properties
	 * @param toolType
	 *            The type of tools to parse i.e. tools, alarm tools or hyper tools
	 * @param map
	 *            The map to add tools to
	 */
	private void parse(Properties props, String toolType, Map<String, Tool> map) {
		String toolKeys = props.getProperty(toolType);
		// A missing or empty key list leaves the map unchanged.
		if (toolKeys != null && !"".equals(toolKeys)) {
			// Keys are not trimmed. "A; B" looks up "A_CONFIG" and " B_CONFIG". Trailing empty
			// entries are dropped by split.
			String[] keys = toolKeys.split(";");
			for (int i = 0, n = keys.length; i < n; i++) {
				String cfgFile = props.getProperty(keys[i] + FILE_SUFFIX);
				String name = props.getProperty(keys[i] + NAME_SUFFIX);
				if (null != cfgFile && null != name
						&& cfgFile.length() > 0 && name.length() > 0) {
					Tool tool = new Tool();
					tool.setConfigFile(cfgFile);
					tool.setName(name);
					// Tools are keyed by their title, not their key. A later tool with the same
					// title replaces the earlier one. In the LinkedHashMap it keeps the first
					// one's position.
					map.put(tool.getName(), tool);
				} else {
					// An entry lacking a non-empty config or name is skipped and only logged.
					NexLog
							.logger()
							.warning(
									"While parsing the input from the configuration file, information on tool name or tool configuration file missing. \nTool name: "
											+ name
											+ "\nTool config file: " + cfgFile);
				}
			}
		}
	}

	private void parseStateMoParams(Properties properties) {
		final String stateKeys = properties.getProperty(STATE_KEYS);
		if (stateKeys != null && !"".equals(stateKeys)) {
			String[] keys = stateKeys.split(KEY_DELIMITER);
			// There is one entry per key, even when a key has none of its properties. Missing
			// properties are stored as null, replacing the "" defaults in StateMoParams.
			stateMoParams = new StateMoParams[keys.length];
			for (int i = 0, n = keys.length; i < n; i++) {
				final StateMoParams tmpStateMoParams = new StateMoParams();
				final String moClass = properties.getProperty(keys[i] + MO_CLASS_SUFFIX);
				final String toolTip = properties.getProperty(keys[i] + TOOLTIP_SUFFIX);
				final String displayCondition = properties.getProperty(keys[i] + DISPLAY_CONDITION_SUFFIX);
				final String icon = properties.getProperty(keys[i] + ICON_SUFFIX);
				final String iconJarFile = properties.getProperty(keys[i] + ICON_JAR_FILE_SUFFIX);
				tmpStateMoParams.setMoClass(moClass);
				tmpStateMoParams.setToolTip(toolTip);
				tmpStateMoParams.setDisplayCondition(displayCondition);
				tmpStateMoParams.setIcon(icon);
				tmpStateMoParams.setIconJarFile(iconJarFile);
				stateMoParams[i] = tmpStateMoParams;
			}
		}
	}

	/**
	 * Gets an EM model element tool object
	 * 
	 * @param name
	 *            Name of the tool
	 * @return The Tool object with the given name (null if not found)
	 */
	public Tool getTool(String name) {
		// Looks up by the tool's title as read from K_NAME, not by its key.
		return tools.get(name);
	}

	/**
	 * Gets an alarm tool object
	 * 
	 * @param name
	 *            Name of the tool
	 * @return The Tool object with the given name (null if not found)
	 */
	public Tool getAlarmTool(String name) {
		return alarmTools.get(name);
	}

	/**
	 * Gets a hyperlink tool object
	 * 
	 * @param name
	 *            Name of the tool
	 * @return The Tool object with the given name (null if not found)
	 */
	public Tool getHyperTool(String name) {
		return hyperTools.get(name);
	}

	/**
	 * Accessor for node services tool object
	 * 
	 * @return Node Services tool
	 */
	public Tool getNodeServicesTool() {
		return nodeServicesTool;
	}

	/**
	 * Accessor for EM Trace Log tool object
	 * 
	 * @return EMTraceLog tool
	 */
	public Tool getEmTraceLogTool() {
		return emTraceLogTool;
	}

	/**
	 * Accessor for help tool object
	 * 
	 * @return Help tool
	 */
	public Tool getHelpTool() {
		return helpTool;
	}

	/**
	 * Accessor for properties tool object
	 * 
	 * @return Properties tool
	 */
	public Tool getMoPropTool() {
		return moPropTool;
	}

	/**
	 * Accessor for add MO tool object
	 * 
	 * @return Add MO tool
	 */
	public Tool getAddTool() {
		return addTool;
	}

	/**
	 * Accessor for the Search MO tool object
	 * 
	 * @return Search tool
	 */
	public Tool getSearchTool() {
		return searchTool;
	}

	/**
	 * Accessor for user preferences tool object
	 * 
	 * @return user preferences tool
	 */
	public Tool getUserPreferencesTool() {
		return userPrefTool;
	}

	/**
	 * Gets a collection with all Alarm tools
	 * 
	 * @return Collection of Alarm Tool objects
	 */
	public Collection<Tool> getAlarmTools() {
		// values() is a view backed by the map, in name order.
		return alarmTools.values();
	}

	/**
	 * Gets a collection with all hyperlink tools
	 * 
	 * @return Collection of hyperlink Tool objects
	 */
	public Collection<Tool> getHyperTools() {
		return hyperTools.values();
	}

	/**
	 * Gets a collection with all tool objects
	 * 
	 * @return Collection of Tool objects
	 */
	public Collection<Tool> getTools() {
		return tools.values();
	}

	/**
	 * Accessor for the icon image
	 * 
	 * @return Icon image
	 */
	public Image getIconImage() {
		return iconImage;
	}

	/**
	 * Access to the name of the xsd file
	 * 
	 * @return String value of XSD file property
	 */
	public String getXsdFileName() {
		NexLog.logger().log(Level.FINE, " reads the XSD Schema filename");
		// Returns "-" when XSD_VERSION is not set.
		return myProps.getProperty(XSD_VERSION_KEY, "-");
	}

	/**
	 * Accessor to the manager title, the default value is DEFAULT_MANAGER_TITLE
	 * @return String of the manager title
	 */
	public String getTitle() {
		// Read on each call, so it can differ from getManagerName if the properties change after
		// construction.
		return myProps.getProperty(MANAGER_TITLE_KEY, DEFAULT_MANAGER_TITLE);
	}

	/**
	 * Accessor to the initial manager name, the default value is
	 * DEFAULT_MANAGER_TITLE if no initial value was given in properties.
	 * 
	 * @return String of the initial manager name (or the default manager name)
	 */
	public String getManagerName() {
		return managerName;
	}

	public String getIconToPassOn() {
		return iconToPassOn;
	}

	/**
	 * Accessor for the Properties Object
	 * 
	 * @return Properties
	 */
	public Properties getProperties() {
		// The same Properties instance that was given to the constructor.
		return myProps;
	}

	/**
	 * Gets the visibilty of CPPVIews Tab from the Task Properties.
	 * 
	 * @return boolean - true if needs tobe visible. else false.
	 */
	public boolean getCppViewsVisibility() {
		String vis = myProps.getProperty(CPP_VIEWS_VISIBLE_KEY, "false");
		// Accepts "true" or "yes" in any case. Unlike CHECK_CHILDREN, "yes" counts here.
		if (vis.equalsIgnoreCase("true") || vis.equalsIgnoreCase("yes"))
			return true;
		else
			return false;
	}

	/**
	 * Accessor for the Superseding Properties Object
	 * 
	 * @return Properties
	 */

	public Properties getSupersedingProperties() {
		// A new object on each call. It is empty when no superseding list is set.
		Properties tempProp = new Properties();
		// Note: SUPERSEDING_PARAMETER_LIST should be present as part of properties
		String strSupersedingList = myProps.getProperty(SUPERSEDING_PARAMETER_LIST);
		if (strSupersedingList != null) {
			// The list key itself is copied too. With list "A;B" and only A set, the result holds
			// the list key and A.
			tempProp.put(SUPERSEDING_PARAMETER_LIST, strSupersedingList);
			String[] supersedingListArray = strSupersedingList.split(";");
			for (int i = 0; i < supersedingListArray.length; i++) {
				String supersedingName = supersedingListArray[i];
				String supersedingValue = myProps.getProperty(supersedingName);
				if (null != supersedingValue)
					tempProp.put(supersedingName, supersedingValue);
			}
		}
		return tempProp;	
	}

	/**
	 * 
	 * @return url to list of views for a CPP release. This is either the URL
	 *         given to the constructor or an URL to the file
	 *         /cello/emas/viewlist.xml on the node.
	 */
	public URL getViewListURL() {
		return myViewListURL;
	}

	/**
	 * 
	 * @return Root of the views repository, either the URL given to the
	 *         constructor or the root path on the node.
	 */
	public URL getViewRepositoryRoot() {
		return myViewRepositoryURL;
	}
	

    /**
     * Reads imported view links from a persistent storage. One URL per row.
     */
    public Collection<String> readImportedViewPaths() {
        Collection<String> importedViewPaths = new ArrayList<String>();

        // Returns an empty collection when storage is disabled or the file does not exist.
        if (shouldStoreImportedViewPaths() && myImportedViewStorage.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(
                        myImportedViewStorage);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        inputStream));
                String row = in.readLine();
                // Reading stops at the first blank line or at end of file, so lines after a blank
                // line are ignored.
                while (row != null && row.trim().length() > 0) {
                    importedViewPaths.add(row.trim());
                    row = in.readLine();
                }
                in.close();
            } catch (FileNotFoundException ex) {
                // The file can still vanish between exists() and opening it.
                NexLog.logger().warning("No stored imported view links found. File name: "
                        + myImportedViewStorage);
            } catch (IOException e) {
                NexLog.logger().warning(
                        "Could not read user imported views from "
                                + myImportedViewStorage
                                + NexLog.stackToString(e));
            } catch (Exception e) {
                // Any other failure is logged. The paths read before it are still returned.
                NexLog.logger().warning(
                        "Some problem occured while reading user imported views from "
                                + myImportedViewStorage + "\n"
                                + NexLog.stackToString(e));
            }
        }
        return importedViewPaths;
    }


    /**
     * Writes imported view links to a persistent storage. One URL per row.
     * @throws IOException
     */
    public void storeImportedViewPaths(Collection<String> newImportedViewPaths)
            throws IOException {
        // An empty collection truncates an existing file but does not create a new one.
        if (shouldStoreImportedViewPaths() && 
                (0!=newImportedViewPaths.size() || myImportedViewStorage.exists())) {
            final String newline = System.getProperties().getProperty(
                    "line.separator");
            
            // Overwrites the whole file. The parent folder is not created here; if it is missing,
            // the constructor throws.
            FileWriter writer = new FileWriter(myImportedViewStorage);
            for (String path : newImportedViewPaths) {
                writer.write(path);
                writer.write(newline);
            }
            writer.close();
        }
    }


	/**
	 * Gates both reading and writing of the imported-view file.
	 */
	public boolean shouldStoreImportedViewPaths() {
		return storeImportedViewPaths ;
	}


	public boolean shouldStorePreferences() {
		return storeUserPreferences ;
	}


    
    /**
     * pathOnNode must be empty or start with "/", because it is appended straight after the host.
     */
    public URL generateUrlToPathOnNode(String pathOnNode) {
		URL genURL = null;
		boolean urlGenerated = false;
		
		// The address and httpPort pair is preferred. A non-numeric port or bad URL is logged and
		// falls through to HOST.
		if (myHostAddress != null && myHostPort != null) {
			try {
				int port = Integer.parseInt(myHostPort);
				genURL = new URL("http",myHostAddress,port,pathOnNode);
				NexLog.logger().finer("Generate URL: "+genURL.toString());
				urlGenerated = true;
			} catch (Exception e) {
				NexLog.logger().warning("Could not generate URL to "+pathOnNode+
						" on host "+myHostAddress+" and port "+myHostPort);
				NexLog.logger().fine(NexLog.stackToString(e));
			} 
		}
		
		if (!urlGenerated && myHostname != null) {
			try {
			    // HOST may carry its own port, e.g. "node1:81".
			    genURL = new URL("http://"+myHostname+pathOnNode);	  
			    int defaultPort = genURL.getDefaultPort();
                int port = genURL.getPort();
			    String host = genURL.getHost();
			    if (-1 == port) {
                    genURL = new URL("http", host,
                            defaultPort, pathOnNode);
			    }			    
			    urlGenerated = true;
			    NexLog.logger().finer("Generate URL: "+genURL.toString());
			} catch (MalformedURLException e) {
			    NexLog.logger().warning("Could not generate URL to "+pathOnNode+
					" on host "+myHostname);
				NexLog.logger().fine(NexLog.stackToString(e));
			} 
		}
		
		// Returns null when neither the address/port pair nor HOST yields a URL.
		if (!urlGenerated) {
			NexLog.logger().warning(
					"Could not generate URL to " + pathOnNode
							+ " on host: " + myHostname);
		}
		return genURL;
	}

	public boolean shouldCheckChildren() {
		return this.checkChildren;
	}

	public StateMoParams[] getStateMoParams() {
		// Returns the internal array itself, so changes to its elements are seen by this handler.
		return stateMoParams;
	}
}
