/*
 * Serves the NEX host as a facade over the launcher and the tool configuration. Start requests
 * look a tool up in myParameterHandler, merge the superseding properties into the caller's
 * properties, and launch its configuration file through myLauncher on a new thread, so launch
 * failures are only logged or shown, never thrown. The help service and user preferences are
 * launched as resources on a single-thread executor, waited for and cached. Embedded applications
 * are built by reflection, and notifications are forwarded only when the launcher implements the
 * notification interface. myNodeServices and myUI are filled in later by setters, and destroy
 * clears the shared references.
 */
package se.elnolia.cello.nex.toolservices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;

import javax.swing.JComponent;

import se.elnolia.cello.emt.helpservice.HelpServiceI;
import se.elnolia.cello.emt.helpservice.ProductFinder;
import se.elnolia.cello.emt.logservices.LogServices;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.DestroyableEmbeddable;
import se.elnolia.cello.nex.Embeddable;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.ParameterHandler;
import se.elnolia.cello.nex.UI;
import se.elnolia.security.launcher.ApplicationFileInterface;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherException;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.VersionedLauncherInterface;
import se.elnolia.security.launcher.download.DownloadListener;
import se.elnolia.security.launcher.emnotification.EmNotificationListenerInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;
import se.elnolia.security.launcher.eprops.EKEY;
import se.elnolia.security.launcher.eprops.EProps;

public class ToolServices implements ToolServicesI {
    /**
     * Target of every launch, running-application query and notification call, and the source of
     * downloaded jar files.
     */
    private LauncherInterface myLauncher;

	/**
	 * NEX's own Launchable, passed as the parent argument of each launch and skipped by the first
	 * loop of exitAllTools.
	 */
	private Launchable myLaunchableNex;

	/**
	 * Source of tool definitions, base properties and superseding properties; most lookups here go
	 * through it.
	 */
	private ConfigurationI myParameterHandler;
	
	/**
	 * Passed as the host argument of every launch made by this class.
	 */
	private String myHostName;
	
	/**
	 * Printed between LAUNCHER_NAME and the version by getLauncherNameAndVersion.
	 */
	private static final String LAUNCHER_CXC = "CXC1721561";
	
	private static final String LAUNCHER_NAME = "Launcher";

	/**
	 * Selects which configuration list getTools reads.
	 */
	private enum ToolType{
		TOOL, ALARM_TOOL, HYPER_TOOL;
	}

	private NodeServices myNodeServices = null; // nodeservices for all
												// modules

	private UI myUI = null;
	
	/**
	 * Cache filled by the first successful getHelpService call; a failed call leaves it null so
	 * the next call tries again.
	 */
	private HelpServiceI myHelpService = null;

	/**
	 * Cache filled by the first getUserPreferences call, either with the launched service or with
	 * an in-memory fallback.
	 */
	private UserPreferencesI myUserPreferences = null;
	
	/**
	 * Grows on every update call and is never cleared, so it holds every application row seen
	 * during the session, sorted and without duplicates.
	 */
	private TreeSet<String> executingAppsProductData = new TreeSet<String>();


	/**
	 * Provides access to external services, such as the launcher and the node.
	 */
	public ToolServices(Launchable nex, String hostName,
			LauncherInterface launcher, ConfigurationI parameterHandler) {
		// Node services and the UI are not known yet; setNodeServices and setUI supply them later.
		myLaunchableNex = nex;
		myLauncher = launcher;
		myParameterHandler = parameterHandler;
		myHostName = hostName;
	}

	/**
	 * Creates the class through its public no-argument constructor, adapts it if needed and
	 * initialises it with the configuration properties, NEX and the launcher. Any failure in
	 * loading, construction, casting or init is logged and shown through myUI, and null is
	 * returned; myUI must therefore be set before this runs.
	 */
	public DestroyableEmbeddable getEmbeddedApplication(
			String embeddedClassName) {
		NexLog.logger().info("Will create " + embeddedClassName);
		DestroyableEmbeddable anApp = null;
		try {
			Class<?> aClass = Class.forName(embeddedClassName);
			Object obj = aClass.newInstance();
			if (obj instanceof DestroyableEmbeddable) {
				anApp = (DestroyableEmbeddable) obj;
				NexLog.logger().fine(
						"Application " + embeddedClassName
								+ " is DestroyableEmbeddable");
			} else {
				// A class that is neither DestroyableEmbeddable nor Embeddable fails this cast;
				// the ClassCastException is handled by the catch below, which returns null.
				Embeddable embeddable = (Embeddable) obj;
				anApp = new DestroyableEmbeddableAdapter(embeddable);
				NexLog.logger().fine(
						"Application " + embeddedClassName
								+ " is not DestroyableEmbeddable");
			}

			Properties props = myParameterHandler.getProperties();
			anApp.init(props, myLaunchableNex, myLauncher); // Forward the
															// Launchable that
															// was given to us.
		} catch (Exception e) {
			NexLog.logger().info(
					"An embedded application could not be instantiated: "
							+ embeddedClassName + "\n" + NexLog.stackToString(e));
			anApp = null; // not handed on half initialised
			myUI.setMessage("Failed adding a special tab.", "An application was specified for this view "
					+ "to be inside a special tab. " + "It was not possible to start the application.", e,
					false);
		}
		return anApp;
	}

	/**
	 * Returns only the names, in the order the configuration collection yields them.
	 */
	public Collection<String> getAvailableAlarmTools() {
		return getTools(ToolType.ALARM_TOOL);
	}

	public Collection<String> getAvailableHyperTools() {
		return getTools(ToolType.HYPER_TOOL);
	}

	public List<String> getAvailableTools() {
		return getTools(ToolType.TOOL);
	}

    @Override
    public Tool getEmTraceLog() {
        return myParameterHandler.getEmTraceLogTool();
    }

    /**
     * An unknown name is logged and thrown before anything is launched; a known tool starts
     * asynchronously, so a later launch failure does not reach this caller.
     */
    public void startAlarmTool(String toolName, Properties props) throws StartFailureException {
		NexLog.logger().log(Level.FINE, " startAlarmTool()");
		Tool tool = myParameterHandler.getAlarmTool(toolName);
		if (tool == null) {
			NexLog.logger().log(Level.SEVERE,
					" The tool " + toolName + " is not defined in the configuration file.");
			throw new StartFailureException("The tool " + toolName + " is not defined in the configuration file.");
		}
		startAnyTool(tool, props);
	}

	public void startHyperTool(String toolName, Properties props) throws StartFailureException {
		Tool tool = myParameterHandler.getHyperTool(toolName);
		if (tool == null) {
			NexLog.logger().log(Level.SEVERE,
					" The tool " + toolName + " is not defined in the configuration file.");
			throw new StartFailureException("The tool " + toolName + " is not defined in the configuration file.");
		}
		startAnyTool(tool, props);
	}

	public void startTool(String toolName, Properties props) throws StartFailureException {
		Tool tool = myParameterHandler.getTool(toolName);
		if (tool == null) {
			NexLog.logger().log(Level.SEVERE, " The tool " + toolName + " is not defined in the configuration file.");
			throw new StartFailureException("The tool " + toolName + " is not defined in the configuration file.");
		}
		startAnyTool(tool, props);
	}

	public void startSearchTool(Properties props) throws StartFailureException {
		Tool tool = myParameterHandler.getSearchTool();
		if (tool == null) {
			NexLog.logger().log(Level.SEVERE,
					" The Search MO Tool is not defined in the configuration file.");
			throw new StartFailureException("The Search MO Tool is not defined in the configuration file.");
		}
		startAnyTool(tool, props);
	}

	
	/**
	 * Names ending in ".xml" are treated as configuration file paths and started directly, with
	 * isResource choosing resource or application. Any other name is looked up in the tools, then
	 * the alarm tools, then the hyper tools, and the first match wins; isResource is ignored for
	 * those.
	 */
	public void startAnyTool(String toolName, Properties props, boolean isResource) throws StartFailureException {
	    //First try to get it in the toolopts
	    Tool tool = null;
	    
	    // Only the check uses the trimmed name; the untrimmed string is what gets launched, so "
	    // a.xml " passes the check and is passed on with its spaces.
	    if (toolName.trim().endsWith(".xml")) {
	        startAnyConfig(toolName, props, isResource);
	        return;
	        
	    } else {
	        
        	tool = myParameterHandler.getTool(toolName);
        	if (tool == null) {
        		tool = myParameterHandler.getAlarmTool(toolName);
        	}
        	if (tool == null) {
        		tool = myParameterHandler.getHyperTool(toolName);
        	}
        	if (tool==null) {
        		// The built-in titles are compared case-insensitively and only when the name is in
        		// none of the three lists above.
        		if (toolName.equalsIgnoreCase(ParameterHandler.MO_PROPERTIES_DEFAULT_TITLE)) {
        			tool = myParameterHandler.getMoPropTool();
        		} else if (toolName.equalsIgnoreCase(ParameterHandler.SEARCH_MO_DEFAULT_TITLE)) {
        			tool = myParameterHandler.getSearchTool();
        		} else if (toolName.equalsIgnoreCase(ParameterHandler.ADD_MO_DEFAULT_TITLE)) {
        			tool = myParameterHandler.getAddTool();
        		}
        	}
        	if (tool == null) {
                NexLog.logger().log(Level.SEVERE, " The tool " + toolName + " is not defined in the configuration file.");
                throw new StartFailureException("The tool " + toolName + " is not defined in the configuration file.");
            }
        	startAnyTool(tool, props);
	    }
	}
	

	/**
	 * Starts the help tool's configuration as a resource on a background thread; unlike
	 * getHelpService it neither adds HELPSERVICE_INIT nor caches a result.
	 */
	@Override
	public void startHelpTool(Properties props) throws StartFailureException {
	    Tool tool = myParameterHandler.getHelpTool();
	    if (tool == null) {
            NexLog.logger().log(Level.SEVERE,
                    " The Help Service Tool is not defined in the configuration file.");
            throw new StartFailureException("The EM Help Service Tool is not defined in the configuration file.");
        }
        startAnyConfig(tool.getConfigFile(), props, true);
		
	}
	
	/**
	 * The first call launches the help tool's configuration as a resource and blocks the calling
	 * thread until the launcher returns it. The result is cast to HelpServiceI; on any failure a
	 * message is shown through myUI and null is returned.
	 */
	@Override
    public HelpServiceI getHelpService()  {
        if (null != myHelpService) {
            return myHelpService;
        }
        
        // The HELPSERVICE_INIT flag goes only into the properties of this launch, not into those
        // of startHelpTool.
        final Properties props = myParameterHandler.getSupersedingProperties();
        props.setProperty("HELPSERVICE_INIT", "TRUE");
        
        PrivilegedExceptionAction<Launchable> launchHelpServiceAction = new PrivilegedExceptionAction<Launchable>() {
            public Launchable run() throws LauncherException {
                return myLauncher.runResource(
                        myParameterHandler.getHelpTool().getConfigFile(), myHostName,
                        props,
                        myLaunchableNex);
            }
        };
        
        // Executors.callable makes the Future yield the action's result; a LauncherException from
        // run reaches get wrapped in an ExecutionException.
        Callable<Object> launchResourceCallable = Executors.callable(launchHelpServiceAction);
        ExecutorService exec = Executors.newSingleThreadExecutor();
        Future<Object> hsFuture = exec.submit(launchResourceCallable);
        // Shutdown after submit lets the queued launch finish and then ends the worker thread, so
        // no executor is left running.
        exec.shutdown();
        try {
            Object obj = hsFuture.get();
            // If the launched resource is not a HelpServiceI, this cast throws and the catch shows
            // the message instead.
            myHelpService = ((HelpServiceI)obj);
        } catch(Exception ex) {
            myUI.setMessage("Help Service problem.", "\nIt is not possible to open any help information",
                    ex, true);
        }

        return myHelpService;
    }

	
	
	public void startMoPropsTool(Properties props) throws StartFailureException {
		Tool tool = myParameterHandler.getMoPropTool();
		if (tool == null) {
			NexLog.logger().log(Level.SEVERE,
					" The MO Properties Tool is not defined in the configuration file.");
			throw new StartFailureException(
					"The MO Properties is not defined in the configuration file.");
		}
		startAnyTool(tool, props);
	}

	public void startAddMoTool(Properties props) throws StartFailureException {
		NexLog.logger().log(Level.FINE, " startAddMoTool()");
		Tool tool = myParameterHandler.getAddTool();
		if (tool == null) {
			NexLog.logger().log(Level.SEVERE, " The Add MO Tool is not defined in the configuration file.");
			throw new StartFailureException(
					"The Add MO Tool is not defined in the configuration file.");
		}
		startAnyTool(tool, props);
	}

	/**
	 * Always fails; no MO table tool can be started through this class.
	 */
	public void startMoTableTool(Properties props) throws StartFailureException {
		throw new StartFailureException("The MO Table tool is not yet implemented.");
	}

	/**
	 * Throws until setNodeServices has supplied a non-null value; isNodeServicesStarted checks the
	 * same condition without an exception.
	 */
	public NodeServices getNodeServices() throws StartFailureException {
		NexLog.logger().log(Level.FINEST, " getNodeServices()");
		if (myNodeServices == null) {
			NexLog.logger().log(Level.WARNING, " throw new StartFailureException");
			throw new StartFailureException("Failed to contact the node. Node Services was not started. "
					+ "Please exit, and try to start again.");
		}
		return myNodeServices;
	}

	public String getHostName() {
		return myHostName;
	}
	
	
	/**
	 * Obtain the IP address of the node. If there is no IP address, an empty
	 * string will be returned.
	 */
	public String getHostAddress() {
	    Properties props = myParameterHandler.getProperties();
	    // The node address is read from the "address" configuration property, with "" when it is
	    // absent.
	    return props.getProperty(PROPERTY_ADDRESS ,"");
	}
	
	/**
	 * Gets a collection of Strings containing the running tools.
	 */
	public Collection<String> getStartedTools() {
        // Builds a new list of toString values, so changes to it do not affect the launcher's
        // collection.
        Collection<?> apps = myLauncher.getRunningApplications();
        Collection<String> appNames = new LinkedList<String>();
        for (Object obj : apps) {
            appNames.add(obj.toString());
        }
        return appNames;
	}
	
	/**
	 * Exits NEX. This should not stop any running tools.
	 */
	public void exitNex() {
	    myLaunchableNex.exit();
	}
	
	/**
	 * Exits all tools and NEX.
	 */
	public void exitAllTools() {
	    if (myLauncher != null) {
	        Collection<?> apps = myLauncher.getRunningApplications();
	        // The loop runs over a snapshot, so it is unaffected by changes to the launcher's
	        // collection while applications exit.
	        Vector<?> vec = new Vector<Object>(apps);
	        for (Object obj : vec) {
	            try {
	                // NEX is compared by reference and skipped here, then exited last below, after
	                // every other application has been told to exit.
	                if(obj != myLaunchableNex){
	                    NexLog.logger().log(Level.INFO,"NEX calling exit of " + obj.toString());
	                    ((Launchable)obj).exit();
	                }
	            } catch (Exception e) {
	                NexLog.logger().log(Level.INFO,"Exception when calling exit of all tools.\n"
	                        + NexLog.stackToString(e));
	            }
	        }
	    
	    }
	    if (myLaunchableNex != null) {
	        myLaunchableNex.exit();
	    }
	}
	
	/**
	 * Called when NEX is about to exit
	 */
	public void destroy() {
		// The help service and user preference caches are not cleared; after this, methods that
		// use the launcher or the configuration can no longer work.
		myLauncher = null;
		myLaunchableNex = null;
		myParameterHandler = null;
		myHostName = null;
		myNodeServices = null;
		myUI = null;
	}
	
	/**
	 * Called when node connection has been established
	 */
	public void setNodeServices(NodeServices nodeServices) {
		myNodeServices = nodeServices;
	}

	/**
	 * Called when UI class has been created
	 * 
	 * @param anUI
	 *            UI class
	 */
	public void setUI(UI anUI) {
		myUI = anUI;
	}
	
	/**
	 * Returns the UI class associated with the ToolServices class
	 * 
	 * @return myUI
	 */
	public UI getUI(){
		return myUI;
	}
	
	/**
	 * Gets the name of the Launcher and its version.
	 */
	public String getLauncherNameAndVersion(){
		String returnString = "";
		
		// A launcher that does not report a version gives "". For a version v the result is
		// "Launcher", the LAUNCHER_CXC value and v, joined by single spaces.
		if(myLauncher instanceof VersionedLauncherInterface){
			String version = ((VersionedLauncherInterface)myLauncher).getVersion();
			returnString = LAUNCHER_NAME + " " + LAUNCHER_CXC + " " + version;
			
		}
		return returnString;
	}
	
	/**
	 * Collects the configuration files of the running applications first, then of the running
	 * resources, skipping any file already present by equals, so the first occurrence keeps its
	 * place. If an exception is thrown part way, it is logged and the files collected so far are
	 * returned.
	 */
	public Collection<ApplicationFileInterface> getConfigurationFiles(){
		Collection<ApplicationFileInterface> appConfigFiles = new Vector<ApplicationFileInterface >();
		Collection<?> apps = myLauncher.getRunningApplications();
		Collection<?> resources = myLauncher.getRunningResources(); 
		try {
			for (Object obj : apps) {
				Collection<?> col = myLauncher.getConfigurationFiles((Launchable)obj);
				for(Object appFile : col){
					ApplicationFileInterface anAppFile = (ApplicationFileInterface)appFile;
					if(!appConfigFiles.contains(anAppFile)){
						appConfigFiles.add(anAppFile);
					}
				}
			}
			for (Object obj : resources) {
				Collection<?> col = myLauncher.getConfigurationFiles((Launchable)obj);
				for(Object appFile : col){
					ApplicationFileInterface anAppFile = (ApplicationFileInterface)appFile;
					if(!appConfigFiles.contains(anAppFile)){
						appConfigFiles.add(anAppFile);
					}
				}
			}
		} catch (Exception e) {
			NexLog.logger().log(Level.INFO,"Exception when getting configFiles of all tools from Launcher .\n"
					+ NexLog.stackToString(e));
		}
		return appConfigFiles;
	}

    /**
     * This method returns an instance of a class that provides access to User
     * Preferences.
     * 
     * @return A preference provider instance
     */
    public UserPreferencesI getUserPreferences() {
        if (null != myUserPreferences) {
            return myUserPreferences;
        }
        
        if (myParameterHandler.shouldStorePreferences()) {
            
            final Tool userPrefTool = myParameterHandler.getUserPreferencesTool();
            if (null == userPrefTool) {
                NexLog.logger().warning("Missing information about the user preferences configuration file. "
                                + "User preferences will not be stored when this session ends.");
            } else {
            
                final Properties props = myParameterHandler.getSupersedingProperties();
                
                // Despite the variable name, this action launches the user preference tool's
                // configuration file.
                PrivilegedExceptionAction<Launchable> launchHelpServiceAction = new PrivilegedExceptionAction<Launchable>() {
                    public Launchable run() throws LauncherException {
                        return myLauncher.runResource(userPrefTool.getConfigFile(), myHostName,
                                props,
                                myLaunchableNex);
                    }
                };
                
                Callable<Object> launchResourceCallable = Executors.callable(launchHelpServiceAction);
                ExecutorService exec = Executors.newSingleThreadExecutor();
                Future<Object> hsFuture = exec.submit(launchResourceCallable);
                exec.shutdown();
                try {
                    // Blocks until the launcher returns; a launch error or a resource that is not
                    // UserPreferencesI ends in the catch and the fallback below.
                    Object obj = hsFuture.get();
                    myUserPreferences = (UserPreferencesI)obj;
                } catch (Exception ex) {
                    NexLog.logger().log(Level.WARNING,
                            "Could not get User Preference Service from Launcher. "
                                    + "Using temporary preferences.\n");
                }
            }
        }
        
        if (null == myUserPreferences) {
            myUserPreferences = new TempUserProps();
        }
        
        return myUserPreferences;
    }

    private static final String PROPERTY_ADDRESS = "address" ;
	/**
	 * Keeps preferences only in memory for this session. Being Properties-based, it rejects null
	 * keys and values with a NullPointerException.
	 */
	private static class TempUserProps implements UserPreferencesI {

	    Properties myProps = new Properties();

        public String getPreference(String key, String defaultValue) {
            return myProps.getProperty(key, defaultValue);
        }

        public void setPreference(String key, String value) {
            myProps.setProperty(key, value);
        }

        public void removePreference(String preferenceKey) {
            myProps.remove(preferenceKey);
        }
	}
	
    private static final String NEW_LINE = "\n";
    

    /**
     * Mutates the caller's props: the superseding properties are copied in and overwrite any keys
     * of the same name. The launch runs on a new thread and this method returns at once, so a
     * LauncherException is only logged and, if a UI is set, shown as a message.
     */
    private void startAnyTool(final Tool tool, Properties props) throws StartFailureException {
		NexLog.logger().log(Level.FINE,
				" startAnyTool() with LDNs: " + props.getProperty(LDNs_KEY));

		props.putAll(myParameterHandler.getSupersedingProperties());

		Runnable runnable = new Runnable() {
			public void run() {
				try {
					myLauncher.runApplication(tool.getConfigFile(),
							myHostName, props, myLaunchableNex);

				} catch (LauncherException exep) {
				    NexLog.logger().log(Level.SEVERE, "Could not launch " + tool.getName() + NEW_LINE + NexLog.stackToString(exep));
					// The UI can be absent here because the thread may run before setUI or after
					// destroy.
					if (null != myUI) {
						myUI.setMessage("Could not start " + tool.getName(),
								exep, false);
					}
				}
			}
		};

		Thread t = new Thread(runnable);
		t.start(); // Runs the launch, and returns directly.
	}

    /**
     * Same asynchronous pattern as the Tool overload, but launches a configuration file path
     * directly; isResource chooses runResource or runApplication.
     */
    private void startAnyConfig(final String configFileName, Properties props, 
            final boolean isResource) throws StartFailureException {
        NexLog.logger().log(Level.FINE,
                " startAnyConfig() with LDNs: " + props.getProperty(LDNs_KEY));

        // Superseding properties overwrite same-named keys in the caller's props, which are
        // changed in place.
        props.putAll(myParameterHandler.getSupersedingProperties());

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    if (isResource) {
                        myLauncher.runResource(configFileName,
                                myHostName, props, myLaunchableNex);
                    } else {
                        myLauncher.runApplication(configFileName,
                                myHostName, props, myLaunchableNex);
                    }

                } 
                catch (LauncherException exep) {
                    NexLog.logger().log(Level.SEVERE, "Could not launch " + configFileName + NEW_LINE + NexLog.stackToString(exep));
                    if (null != myUI) {
                        myUI.setMessage("Could not start " + configFileName,
                                exep, false);
                    }
                }
            }
        };

        Thread t = new Thread(runnable);
        t.start();
    }
	
	/**
	 * Returns a new list of tool names from the configuration list that matches the type.
	 */
	private List<String> getTools(ToolType toolType) {
		NexLog.logger().log(Level.FINE, " getTools()");
		List<String> toolNames = new ArrayList<String>();
		Collection<Tool> tools;
		switch (toolType) {
		case TOOL:
			tools = myParameterHandler.getTools();
			break;
		case ALARM_TOOL:
			tools = myParameterHandler.getAlarmTools();
			break;
		
		case HYPER_TOOL:
			tools = myParameterHandler.getHyperTools();
			break;
		// Unreachable with the three enum values, but it lets the compiler see tools as assigned
		// before the loop.
		default:
			return toolNames;
		}

		for (Tool tool : tools) {
			toolNames.add(tool.getName());
		}
		return toolNames;
	}

	// ////////////////////
	// SUPPORT METHODS //
	// ////////////////////
	public ConfigurationI getConfiguration() {
		return myParameterHandler;
	}

	public boolean isNodeServicesStarted() {
		return myNodeServices != null;
	}

	 public LauncherInterface getLauncher(){
		return myLauncher;
	}

	/**
	 * Unlike the other start methods, this launch is synchronous and returns the launched tool.
	 * The caller's props are passed without the superseding properties, and any failure, including
	 * a tool that is not LogServices, is rethrown as StartFailureException.
	 */
	public LogServices startEmTraceLogTool(Properties props) throws StartFailureException {
		NexLog.logger().log(Level.INFO,"");
		Tool emTraceTool = myParameterHandler.getEmTraceLogTool(); 
		if(emTraceTool == null){
			NexLog.logger().log(Level.INFO,"The EM Trace " +
					"Log Tool, was not found in the configuration.");
			throw new StartFailureException("The EM Trace Log Tool is not properly defined.");
		}
		
		LogServices emTraceLogLaunchable;
		try {
			Launchable launchedTool = LaunchHandler.getTool(myLauncher, 
                    emTraceTool.getConfigFile(), myHostName, props, myLaunchableNex);
			NexLog.logger().log(Level.INFO," after LaunchHandler.getTool(...).");
			emTraceLogLaunchable = (LogServices)launchedTool;
			return emTraceLogLaunchable;
		}catch(Exception e) {
			NexLog.logger().warning("Launch Em Trace Log Error. " + e.getMessage());
			throw new StartFailureException(e);
		}
	}
	
	 /**
     * Send an EmNotification to all registered notification listeners of a emNotificationService
     * @param aNexEvent the notification
     */
    public void sendEmNotification(NexEvent aNexEvent){
    	// Works only when the launcher object itself implements the notification service;
    	// otherwise the event is dropped and only a log line is written.
    	EmNotificationServiceInterface myEmNotificationService = null;
    	
    	if (myLauncher instanceof EmNotificationServiceInterface) {
    		myEmNotificationService = (EmNotificationServiceInterface)myLauncher;
    		myEmNotificationService.sendNotification(aNexEvent);
    		NexLog.logger().log(Level.INFO,"Notification" + "sent: " + aNexEvent.getType());
    	}else{
         	
    		NexLog.logger().log(Level.INFO,"Notification service not available. ");
    	}
    	
    }
    

    
    /**
     * Add an EmNotificationListener to a emNotificationService
     * @param aListener the listener
     */
    public void addEmNotificationListener(EmNotificationListenerInterface aListener){
    	// Registration depends on the launcher implementing the notification service; otherwise
    	// the listener is not registered and only a log line is written.
    	EmNotificationServiceInterface myEmNotificationService = null;
    	
    	if (myLauncher instanceof EmNotificationServiceInterface) {
    		myEmNotificationService = (EmNotificationServiceInterface)myLauncher;
    		myEmNotificationService.addEmNotificationListener(aListener);
        	NexLog.logger().log(Level.INFO,"Notification listener added: ");
    	}else{
         	
    		NexLog.logger().log(Level.INFO,"Can not add notification listner. " 
         			+ "Notification service not available.");
    	}
    }
    
    	    
    /**
     * Remove an EmNotificationListener from a emNotificationService
     * @param aListener the listener
     */
    public void removeEmNotificationListener(EmNotificationListenerInterface aListener){
    	EmNotificationServiceInterface myEmNotificationService = null;
    	
    	if (myLauncher instanceof EmNotificationServiceInterface) {
    		myEmNotificationService = (EmNotificationServiceInterface)myLauncher;
    		myEmNotificationService.removeEmNotificationListener(aListener);
        	NexLog.logger().log(Level.INFO,"Notification listener removed: ");
    	}else{
         	
    		NexLog.logger().log(Level.INFO,"Can not remove notification listner. " 
         			+ "Notification service not available.");
    	}
    }
    
    /**
     * Lets a plain Embeddable be handled as a DestroyableEmbeddable: destroy does nothing, and
     * every other call is delegated unchanged.
     */
    private static class DestroyableEmbeddableAdapter implements
            DestroyableEmbeddable {
        private Embeddable embeddable = null;

        public DestroyableEmbeddableAdapter(Embeddable embeddable) {
            this.embeddable = embeddable;
        }

        public void destroy() {

        }

        public JComponent getComponent() {
            return embeddable.getComponent();
        }

        public void init(Properties nexProps, Launchable nex,
                LauncherInterface theLauncher) {
            embeddable.init(nexProps, nex, theLauncher);
        }

        public String getName() {
            return embeddable.getName();
        }

        public void setLDNs(String[] LDNs) {
            embeddable.setLDNs(LDNs);
        }
    };

    /**
     * Gets a local copy of the jar on the node through the launcher, opens it and reads one entry
     * fully into memory. Every failure, including an entry that cannot be found, is logged and
     * yields an empty array, so an empty result cannot be told apart from a failed read.
     */
    public byte[] getFileInJarAsByteArray(String filePathInJar, String jarFilePathOnNode) {
        NexLog.logger().finer("filePathInJar " + filePathInJar + " jarFilePathOnNode: " + jarFilePathOnNode);
        byte[] fileContents = new byte[0];
        URL url = getConfiguration().generateUrlToPathOnNode(jarFilePathOnNode);
        String cachedFilePath = "";
        try {
            // getFile returns the local path of the downloaded jar; the listener only logs
            // progress and ignores the intermediate callbacks.
            cachedFilePath = getLauncher().getFile(url,
                    new DownloadListener() {

                        public void downloadFailed(String filename) {
                            NexLog.logger().finer("Failed downloading " + filename);
                        }

                        public void downloading(String filename, int readSoFar,
                                int totalSize) {
                        }

                        public void finished(String filename) {
                            NexLog.logger().finer("Finished downloading " + filename);
                        }

                        public void updating(String filename, int readSoFar,
                                int totalSize) {
                        }

                        public void connecting(String host, String file) {
                        }
                        public void finished(String filename, String hostname) {
                            NexLog.logger().finer("Finished downloading " + filename + " from host "+hostname);
                        }
                    });

            // Lets open the jar file.
            NexLog.logger().finer("cachedFilePath:" + cachedFilePath);
            try (JarFile jarF = new JarFile(cachedFilePath)) { // closes the entry's stream too
                JarEntry jarentry = jarF.getJarEntry(filePathInJar);
                if (null == jarentry) {
                    // The lookup is retried with the leading slash toggled: "/a/b.txt" becomes
                    // "a/b.txt" and "a/b.txt" becomes "/a/b.txt".
                    if (filePathInJar.startsWith("/")) {
                        jarentry = jarF.getJarEntry(filePathInJar.substring(1));
                    } else {
                        jarentry = jarF.getJarEntry("/" + filePathInJar);
                    }
                }
                // If neither form exists, jarentry is null and this call throws, which the outer
                // catch turns into an empty result.
                InputStream instr = jarF.getInputStream(jarentry);
                long size = jarentry.getSize();
                // getSize is -1 when the size is unknown, giving a 4096-byte buffer; the loop
                // reads until end of stream either way, so the size only sets the chunk length.
                byte[] byteBuffer = new byte[size > 0 ? (int) size : 4096];
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                int bytesRead;
                while ((bytesRead = instr.read(byteBuffer)) != -1) {
                    out.write(byteBuffer, 0, bytesRead);
                }

                fileContents = out.toByteArray();
            }

        } catch (Exception exep) {
            NexLog.logger().info(
                    "A file inside a jar file on the node could not be read. \n"
                            + "Jar file: " + jarFilePathOnNode + "\n"
                            + "File inside the jar file: " + filePathInJar);
            NexLog.logger().fine(NexLog.stackToString(exep));
        }
        return fileContents;
    }
    
    
    /**
     * This method observes when the launcher notifies the update of the NEX
     * when the application configuration changes.
     * It updates the jar files property of the Revision Properties object.
     * 
     * @param o the observed object
     * @param applicationConfiguration the configuration change notification.
     */
    public void update(Observable o, Object applicationConfiguration) {

        TreeSet<String> executingApps = null;
        executingApps = ProductFinder.constructExecutingApplicationRows(
                getConfigurationFiles(), myLauncher, myHostName);
        
        executingAppsProductData.addAll(executingApps);

        
        String jarRevisions = generateString(executingAppsProductData);
        // The revision property is overwritten with the whole accumulated set each time, not just
        // the latest rows.
        EProps.getRevisionProperties().set(EKEY.REV_JAR_FILES, jarRevisions);
    }

    /**
     * Each entry is followed by a newline, including the last: {"a","b"} gives "a\nb\n" and an
     * empty collection gives "".
     */
    private String generateString(Collection<String> entries) {
        
        StringBuilder sb = new StringBuilder();
          
        Iterator<String> iterator = entries.iterator();
        while (iterator.hasNext())
        {
            sb.append(iterator.next());
            sb.append( NEW_LINE );
        }
        
        return sb.toString(); 
    }

	
}
