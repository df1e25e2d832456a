package se.elnolia.cello.nex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.nex.gui.Gui;
import se.elnolia.cello.nex.toolservices.StartFailureException;
import se.elnolia.cello.nex.toolservices.ToolServiceFactory;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.ViewServicesFactory;
import se.elnolia.cello.nex.viewservices.ViewServicesI;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherException;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.ReusableLaunchable;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationListenerInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;
import se.elnolia.security.launcher.eprops.EKEY;
import se.elnolia.security.launcher.eprops.EProps;

/**
 * <p>
 * The NEX class is the unique entry point the the Network Explorer
 * It is responsible for creating the different services needed
 * </p>
 * <p>
 * It implements the ReusableLaunchable API
 * it controls its launch from the launcher
 * </p>
 *
 *
 */
public class NEX implements ReusableLaunchable {
    private LauncherInterface launcher;
    private String launchableName = null;
    private ToolServicesI toolServices;
    private ViewServicesI viewServices;
    private Gui ui;
    /**
     * CountDownLatch for tracking that the GUI has been initialized before proceeding
     */
    private CountDownLatch guiInitialized;
    /**
     * String needed to create a start up time which is set in Launcher
     */
    private static final String STARTTIMEKEY = "StartTime";
    /**
     * Trace logging printouts for measuring start time.
     */
    public static final String START_TIMER_TRACE_PREFIX = "StartTimer: ";

    /**
     * Constructor
     */
    public NEX() {
        NexLog.logger().log(Level.INFO, " NEX constructor");
    }

   /**
    * exit NEX
    */
    public void exit()
    {
        // The connection listener and observer were registered against toolServices in run(), so
        // they are removed before anything is destroyed.
        if(null != toolServices){
            try{
                // A StartFailureException is only logged so the rest of the teardown still runs.
                toolServices.getNodeServices().getNode().removeConnectionListener(ui);
                NexLog.logger().log(Level.INFO, "NEX removed connection listener. ");
            }catch(StartFailureException ex){
                NexLog.logger().log(Level.SEVERE, "NEX is unable to remove connection listener. ");
            }
            if (launcher instanceof LauncherInterface.RevE) {
                try {
                    ((LauncherInterface.RevE) launcher).removeObserver(toolServices);
                } catch (AbstractMethodError ame) {
                    // the launcher may not implement this method
                }
            }
        }

        // The order matters: view services are prepared before the GUI is destroyed, and tool
        // services go last since the others were built on them.
        if (null != viewServices) {
            viewServices.prepareClose();
        }
        if (null != ui) {
            ui.destroy();
        }
        if (null != viewServices) {
            viewServices.destroy();
        }
        if (null != toolServices) {
            toolServices.destroy();
        }

        // Dropped so that a repeated exit() skips the destroy calls.
        ui = null;
        viewServices = null;
        toolServices = null;
        // The launcher is notified only after all services are gone.
        launcher.onExit(this);
    }

    @Override
    public boolean reconnect(String hostname, Properties parameters) {
        // Always reports success without changing any state.
        return true;
    }

    @Override
    public String toString()
    {
        // Null until run() has read the configuration.
        return this.launchableName;
    }

    /**
	 * schemes used to verify xml file are saved locally by the UI
	 */
	static final String DEFAULT_SCHEME = "se/elnolia/cello/nex/viewservices/parser"
			+ "/NEX.xsd";

    /**
     * method used by the launcher when tool is started first time
     */
      public void run(final String hostName,
    		  final Properties parameters,
    		  final LauncherInterface launcher,
    		  final Launchable parent) {

        // The elapsed time logged at the end of this method is measured from here.
        long startTimeForNexRunMethod = System.currentTimeMillis();

        // log the call
        //----------------------
        final EProps ep = new EProps();
        ep.put(EKEY.JAVA_METHOD, "NEX.run");
        ep.append(EKEY.JAVA_METHOD, "hostName     = " + hostName);
        ep.append(EKEY.JAVA_METHOD, "parameters   = " + parameters);
        ep.append(EKEY.JAVA_METHOD, "launcher     = " + launcher);
        ep.append(EKEY.JAVA_METHOD, "parent       = " + parent);
        ep.append(EKEY.JAVA_METHOD, "classloader  = "
                + this.getClass().getClassLoader());
        ep.append(EKEY.JAVA_METHOD, "cl.parent    = "
                + this.getClass().getClassLoader().getParent());

        // log to log file
        NexLog.logger().log(Level.INFO, " NEX run method");
        // Parameters must not be null. This method also writes the host and XSD schema file name
        // back into the same Properties object.
        NexLog.logger().info("NEX run called with properties:\n"+parameters.toString());

        // Stored first so that exit() can notify the launcher.
        this.launcher = launcher;

        // decide upon and set the debug level
        setDebugLevel(parameters);
        //set the node hostname in properties
        parameters.setProperty(ParameterHandler.HOST_KEY, hostName);
        // parse the configuration file and keep it
        final ConfigurationI configReader = ConfigurationFactory.createConfigurationHandler(parameters);
        // This stays the window title until updateTitle() may replace it after connecting.
        this.launchableName = configReader.getTitle() + " Main Window";

        // create the tool services
        NexLog.logger().log(Level.FINE, " create the tool services");
        // Tool services are created before both the observer registration and the GUI, because
        // each of them is passed this instance.
        toolServices = ToolServiceFactory.createToolServices(this, hostName,
                launcher, configReader);
        // even before starting the GUI
        // register the tool services as observer in the launcher
        if (launcher instanceof LauncherInterface.RevE) {
            try {
                ((LauncherInterface.RevE) launcher).addObserver(toolServices);
            } catch (AbstractMethodError ame) {
                // the launcher may not implement this method
            }
        } else {
            NexLog.logger().warning(
                    "Launcher is not of instance RevE. "
                            + "Cannot display file version data in exceptions.");
        }

        // SET START UP TIME
        //------------------------------------------------
        // start time provided by the launcher
        long startTime = 0L;
        // A missing or non-numeric start time becomes 0, which means "not measured". The raw
        // string is still saved to the revision properties. For example, "abc" is saved but
        // measures nothing.
        final String startTimeString = parameters.getProperty(STARTTIMEKEY);
        if (startTimeString == null) {
            startTime = 0L;
        } else {
            // save to revision properties
            EProps.getRevisionProperties().set(EKEY.ENV_DATE_TIME,
                    startTimeString);
            try {
                startTime = Long.parseLong(startTimeString);
            } catch (Exception ef) {
                startTime = 0L;
            }
        }
        // The listener only registers itself, so nothing needs to keep a reference to it.
        if (startTime == 0L) {
            NexLog.logger().info(START_TIMER_TRACE_PREFIX
                    + "The NEX application startup time cannot be measured");
        } else {
            // measure how long it takes to complete the
            // start up of the NEX application
            // when the notification has arrived the measuring time will be
            // written in the trace log
            new StartupCompletedListener(startTime);
        }
        // The icon is only added when it is non-empty. These superseding properties are what the
        // node services launch receives.
        Properties supersedingProps = configReader.getSupersedingProperties();
        String iconPath = configReader.getIconToPassOn();
        if (null != iconPath && iconPath.length() > 0) {
            supersedingProps.put(ParameterHandler.TOOL_ICON_KEY, iconPath);
        }
        NexLog.logger().log(Level.FINE, " create the node services");

       // Runs on the executor thread. All exceptions are swallowed here and reported through ui,
       // so null is the only failure signal that get() sees below.
       PrivilegedExceptionAction<Launchable> launchNodeServiceAction =
                new PrivilegedExceptionAction<Launchable>() {
            public Launchable run() throws LauncherException {
                // Launching node services here enables running it independent of the GUI-Thread.
                // This means that if it is slow to launch, the GUI will still be quick to present.
                try {
                    return launcher.runResource(configReader
                            .getNodeServicesTool().getConfigFile(), hostName,
                            supersedingProps, NEX.this);
                } catch (Exception e) {
                     // inform the user here; a null result makes run() return
                     // once it is fetched from the future object below
                    ui.setMessage("Node connection problem.",
                                  "\nIt is not possible to open any view.",
                                  e,true);
                    ui.setStatusMessage("Node connection problem. No view can be opened.");
                }
                // Null tells run() that the failure was already shown to the user.
                return null;
            }
        };

        // create the User Interface, which a failed launch reports to
        NexLog.logger().log(Level.FINE, " creates the User Interface");
        // Must be assigned before the action is submitted below, since the action's catch block
        // reads this field on the other thread.
        ui = new Gui(configReader, toolServices);

        // Wraps the privileged action so it can be submitted. A thrown LauncherException would
        // reach get() as an ExecutionException.
        final Callable<Object> launchResourceCallable = Executors
                .callable(launchNodeServiceAction);
        // A separate thread, so the node services launch overlaps with GUI construction and view
        // services creation.
        final ExecutorService exec = Executors.newSingleThreadExecutor();
        final Future<Object> nsFuture = exec.submit(launchResourceCallable);
        // Lets the submitted task finish, then releases the thread. No further tasks are accepted.
        exec.shutdown();

        // Must exist before initGui(), which counts it down, possibly later on the event dispatch
        // thread.
        guiInitialized = new CountDownLatch(1);
        // Off the event dispatch thread this only queues the work and returns at once.
        initGui();

        // create the view library if it does not exist
        createViewLib(parameters);

        // create the view Services
        NexLog.logger().log(Level.FINE, " create the view services");
        viewServices = ViewServicesFactory
                .createViewServices(toolServices, configReader);
        // Links both ways; each side needs the other before a view is started.
        this.viewServices.setUI(ui);
        this.ui.setViewServices(this.viewServices);

            NodeServices nodeServices = null;
            try {
                // blocking call until node services have been launched.
                // The calls to nodeServices.getNode() and getMimModel() below should throw exceptions if its
                // not returning with a properly initiated node services
                nodeServices = (NodeServices) nsFuture.get();
                // Returning here leaves toolServices without node services and no view started.
                if(null == nodeServices){
                    // Launching failed and was handled above, we can therefore just return here.
                    return;
                }
                //the followings throws exceptions in null properties
                nodeServices.getNode();
                nodeServices.getMimModel();
                nodeServices.getNode().addConnectionListener(ui);

            } catch (Exception e) {
                NexLog.logger().log(Level.WARNING,
                        "It was not possible to launch Node Services.\n"
                                + NexLog.stackToString(e));
                ui.setMessage("Node connection problem.",
                              "\nIt is not possible to open any view."
                                  + " Please exit, and try to start again.",e,true);
                ui.setStatusMessage("Node connection problem. No view can be opened.");
                return;
            }
            // Only reached when all the checks above passed.
            toolServices.setNodeServices(nodeServices);
            this.ui.setStatusMessage("Connection to the node established."
                    + " Will continue initiation...");
            this.ui.connectionEstablished();
            // check if the GUI is initialized before continuing
            // else log any errors an show message to the user
            try{
                // Check if the GUI is constructed and initialized
                // before continuing. continue once construction is done, or 60 seconds elapsed.
                this.guiInitialized.await(60, TimeUnit.SECONDS);
            }catch(InterruptedException e){
                NexLog.logger().warning("InterruptedException while waiting for GUI to become initaized.");
                this.ui.setMessage(
                        "Initialization problem.",
                        "\nIt is not possible to open any view."
                        + " Please exit, and try to start again.", e,true);
            }
            // Covers both a GUI still under construction after 60 seconds and an interrupted wait.
            if(this.ui.isInitialized()){
                // It seems like the GUI is initialized.
                NexLog.logger().fine("Got NodeServices, and NEX GUI is initialized. Continue with updateGuiAfterConnection and startAView");
                this.ui.updateGuiAfterConnection();
                this.startAView(parameters);
                updateTitle(configReader);
            }
            else{
                // We got node services, but can't show GUI.
                NexLog.logger().warning("The NEX GUI was never initialized");
                this.ui.setMessage(
                        "Initialization problem.",
                        "\nIt is not possible to open any view."
                        + " Please exit, and try to start again.",true);
            }
            long currentTime = System.currentTimeMillis();
            long startupTime = currentTime - startTimeForNexRunMethod;
            NexLog.logger().info("StartTimer: Execution time of NEX.run() method is: " + startupTime + " milliseconds.");
    }

    @Override
    public void reuse(final String hostName,
            final Properties parameters,
            final LauncherInterface launcher,
            final Launchable parent) {
        // Read on the caller's thread. Either value may be null.
        final String ldn = parameters.getProperty(ToolServicesI.LDNs_KEY);
        final String viewname = parameters.getProperty(ParameterHandler.VIEW_KEY);

        // Runs on its own thread so reuse() returns at once. Any failure is shown as a dialog
        // instead of being thrown to the launcher.
        Runnable runnable = new Runnable() {
            public void run() {
                try{
                    NexLog.logger().log(Level.INFO, "Reusing NEX. LDN is:" + ldn + "    VIEW is:" + viewname);
                    ui.toFront();
                    NexLog.logger().log(Level.FINE, "Restore Frame");
                    ui.restoreFrame();
                    // A view is only started when an LDN or a view name was given; the other may
                    // be passed on as null.
                    if (ldn != null || viewname != null) {
                        viewServices.startView(viewname, ldn);
                    }
                }catch (Exception e) {
                    MessageDialogFactory.createMessageDialog("The View was not possible to open.", e, false, null).setVisible(true);
                }
            }
        };
        final ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(runnable);

        exec.shutdown();
    }
    /**
     * initiate the GUI
     */
    private void initGui(){
        // Re-posts itself onto the event dispatch thread, where the else branch does the actual
        // work.
        if(!SwingUtilities.isEventDispatchThread()){
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    initGui();
                }
            };
            SwingUtilities.invokeLater(runner);
        }
        else{
            // initiate the gui
            NexLog.logger().log(Level.INFO, " initializes the User Interface");
            ui.initialize();
            // visualize the GUI
            NexLog.logger().log(Level.FINE, " visualize the GUI");
            ui.showUI(true);
            ui.setStatusMessage("Establishing connection with the node...");
            // Tool services get the UI only once it is built and shown.
            this.toolServices.setUI(ui);
            // GUI construction done
            guiInitialized.countDown();
        }
    }

    private void createViewLib(Properties parameters) {

        final String sep = System.getProperty("file.separator");
        // For example: <home>/Ericsson/UserDefinedViews
        final String viewLibDir = System.getProperty("user.home") + sep
                + "Ericsson" + sep + "UserDefinedViews";
        String schemeName = "ViewSchema";
		String schemaVersion = null;
		final String schemeType = ".xsd";
		String schemaFileName = null;
        try {
			schemaVersion = fetchXMLversion();
		} catch (IOException io) {
			NexLog.logger()
					.log(Level.INFO,
							"XML Schema could not be saved to client.\n"
									+ NexLog.stackToString(io));
			this.ui.setMessage("User's UserDefinedViews directory problem:",
					"An exception occured while loading XSD Schema to user view file directory."
							+ "\nYou can still put your private view files in the view directory at "
							+ viewLibDir, io,false);
			// On failure the XSD version property is not set.
			return;
		}
        // For example, version "2.1" gives "ViewSchema_2.1.xsd".
        schemaFileName = schemeName + "_" + schemaVersion + schemeType;
		parameters.setProperty(ParameterHandler.XSD_VERSION_KEY, schemaFileName);
		final File schemeInCache = new File(viewLibDir + sep + schemaFileName);
		// A file for this version is written only once. A new schema version gets a new file name,
		// so it is copied again.
		if (!schemeInCache.exists()) {
			try {
				final File lib = new File(viewLibDir);
				boolean dirExists = lib.exists();
				if (!dirExists) {
					// create the folder
					NexLog.logger().log(Level.FINE, " create view library");
					dirExists = lib.mkdirs();
                }
                if (dirExists) {
                    // save the view scheme there
                	NexLog.logger().log(Level.FINE, " load the schema file");
                	// load the xsd schema from resource
                    try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(DEFAULT_SCHEME);
                            BufferedInputStream inBuffer = new BufferedInputStream(in);
                            OutputStream out = new FileOutputStream(schemeInCache);
                            BufferedOutputStream outBuffer = new BufferedOutputStream(out)) {
                        while (true) {
                            int bytedata = inBuffer.read();
                            if (bytedata == -1)
                                break;
                            out.write(bytedata);
                        }
                    }
                }
            } catch (IOException io) {
                // A partly written file is removed at JVM exit, so the next start tries the copy
                // again.
                if (schemeInCache.exists()) {
                    schemeInCache.deleteOnExit();
                }
                this.ui.setMessage("User's UserDefinedViews directory problem:",
                        "An exception occured while loading the XSD Schema to user view file directory."
                                + "\nYou can still put your private view files in the view directory at "
                                + viewLibDir,
                        io,false);
            }
        }
    }
    private String fetchXMLversion() throws IOException {
		String xsdVersion = null;
		InputStream xmlSchemaAsStream = null;
		xmlSchemaAsStream = this.getClass().getClassLoader()
				.getResourceAsStream(DEFAULT_SCHEME);
		// A missing resource is reported through createViewLib's message instead of failing the
		// start.
		if (xmlSchemaAsStream == null) {
			throw new IOException(
					"\nIt was not possible to create stream from: "
							+ DEFAULT_SCHEME);
		}
		// create string of XSD content
		BufferedReader inputstream = null;
		inputstream = new BufferedReader(new InputStreamReader(
				xmlSchemaAsStream));
		// Matches text such as XMLSchema" version="1.2" and captures 1.2.
		String regex = "XMLSchema\" version=\"([A-Za-z0-9.]+)\"";
		String nextLine;
		// Every line is scanned, so the last match wins. Null is returned when nothing matches.
		while ((nextLine = inputstream.readLine()) != null) {
			Pattern compiledPattern = Pattern.compile(regex);
			Matcher matcher = compiledPattern.matcher(nextLine);

			// Check all occurrences of finding version
			if (matcher.find()) {
				xsdVersion = matcher.group(1);
			}
		}
		xmlSchemaAsStream.close();
		inputstream.close();
        return xsdVersion;
    }

    private void startAView(Properties parameters){
        // A non-empty LDN always opens the containment view at that LDN, and the view name
        // parameters are ignored.
        final String ldn = parameters.getProperty(ToolServicesI.LDNs_KEY,"");
        String startViewName = ViewServicesI.CONTAINMENT_VIEW_NAME;
        final String startFromAppView = parameters.getProperty(ParameterHandler.VIEW_KEY);
        final String startFromConfigViewName = parameters.getProperty(ParameterHandler.STARTVIEW_KEY);
        if(ldn.equals("")){//start containment view
            // Precedence: the view from the application, then the configured start view, then
            // containment. Empty strings count as absent.
            if(null!=startFromAppView && startFromAppView.length()>0){
                startViewName = startFromAppView;
            }else if(null != startFromConfigViewName && startFromConfigViewName.length()>0){
                startViewName = startFromConfigViewName;
            }
        }

        if(null != startViewName){
            this.ui.setStatusMessage("Initiating the view "+ startViewName + "...");
            this.viewServices.startView(startViewName, ldn);
        }
    }

    /**
     * am I running debugging? if so, tell me and set the debugging level
     */
    private void setDebugLevel(final Properties params) {

        // java var format is se.elnolia.cello.nex.debug.level=ALL
        // levels
        // OFF,SEVERE,WARNING,INFO,CONFIG,FINE,FINER,FINEST,ALL

        String debugString = params.getProperty("se.elnolia.cello.nex.debug");
        // Tool parameters take precedence over JVM system properties.
        if (null == debugString) {
            debugString = System.getProperty("se.elnolia.cello.nex.debug");
        }
        // Any value other than "true", case ignored, leaves the level unchanged.
        if (null == debugString || debugString.equalsIgnoreCase("false")) {
            // debugging off, keep the current level
        } else if (debugString.equalsIgnoreCase("true")) {
            String level = params
                    .getProperty("se.elnolia.cello.nex.debug.level");
            if (null == level) {
                level = System.getProperty("se.elnolia.cello.nex.debug.level");
            }
            // default to all
            if (null == level) {
                // With debugging on but no level given, everything is logged.
                level = "ALL";
            }
            // An unknown level name throws IllegalArgumentException out of run().
            NexLog.setDebugLevel(level);
        }
    }

    /**
     * updates the title from the information fetched
     *
     */
    private void updateTitle(final ConfigurationI configReader) {
        final String userLabelName = "userLabel";
        final String logicalNameTag = "logicalName";
        String userLabel = null;
        String logicalName = null;
        String updatedManagerTitle = configReader.getTitle();
        String rbsName = null;

            try {
                // read Node attributes and update the title.
                final Mo managedElementMo = toolServices.getNodeServices().getNode().getCmService().getMo("ManagedElement=1");
                // If reading userLabel throws, logicalName is never read and stays null.
                userLabel = managedElementMo.getAttribute(userLabelName, null).valueToString();//could be null
                logicalName = managedElementMo.getAttribute(logicalNameTag, null).valueToString();//could be null
            } catch (Exception e) {
                NexLog.logger().log(Level.SEVERE, "Failed reading userLabel or logicalName attribute when audating manager title.", e);
            }

            try{
                String executingCv = null;
                String upLdn = null;
                Mo cvMo = toolServices.getNodeServices().getNode().getCmService().getMo( "ManagedElement=1,SwManagement=1,ConfigurationVersion=1" );
                executingCv = cvMo.getAttribute("executingCv", null).valueToString();
                upLdn = cvMo.getAttribute("currentUpgradePackage", null).valueToString();
                if(executingCv!=null){
                    EProps.getRevisionProperties().set(EKEY.REV_CV_CURRENT, executingCv);
                }
                // Keeps the text after the last '='. For example, "...,UpgradePackage=CXP9" gives
                // "CXP9". A trailing '=' is skipped.
                if(null!=upLdn && upLdn.length()>0 && upLdn.lastIndexOf("=")<upLdn.length()-1){
                    int prodNumStartIndex = upLdn.lastIndexOf("=") + 1;
                    EProps.getRevisionProperties().set(EKEY.REV_UP, upLdn.substring(prodNumStartIndex));
                }
            }catch (Exception e) {
                NexLog.logger().log(Level.WARNING, "Failed reading revision information from MOs on node", e);
            }

            // userLabel takes priority over logicalName. A title that already starts with the name
            // is left unchanged. For example, "Site7" with title "Explorer" gives "Site7 -
            // Explorer".
            if (userLabel != null && userLabel .length() > 0 ){//set userLabel as name if exists
                if (!updatedManagerTitle.startsWith(userLabel)){
                    updatedManagerTitle = userLabel + " - " + configReader.getTitle();
                    rbsName = userLabel;
                }
            }else if(logicalName != null && logicalName.length() > 0 ){//set logicalName as title if exists
                if (!updatedManagerTitle.startsWith(logicalName)){
                    updatedManagerTitle = logicalName + " - " + configReader.getTitle();
                    rbsName = logicalName;
                }
            }
            // The node type is recorded only when the title was actually changed.
            if(rbsName != null){
                EProps.getRevisionProperties().set(EKEY.NODE_TYPE, rbsName);
            }

        // The launchable name and the initial tool title change only when the title differs from
        // the configured one.
        if(!(updatedManagerTitle.equals(configReader.getTitle()))){
            Properties props = configReader.getProperties();
            props.setProperty(ParameterHandler.MANAGER_TITLE_KEY, updatedManagerTitle);
            this.launchableName = updatedManagerTitle + " Main Window";
            this.ui.updateTitleForInitialTool();
        }
    }

    /**
     * For NEX start up time measure
     */
    public static final String VIEW_EXPANDED_NOTIFICATION = "se.elnolia.cello.nex.VIEW_EXPANDED";

    /**
     * Listener for the view expanded notification, used to measure the startup time.
     */
    private class StartupCompletedListener implements
            EmNotificationListenerInterface {

        private long startTimeOfLauncher = 0l;

        /**
         * Static String which is written in trace as InfoLevel if the NEX application startup time cannot be measured
         */
        private static final String START_TIMER_THE_NEX_APPLICATION_STARTUP_TIME_CANNOT_BE_MEASURED = 
      "StartTimer: The NEX application startup time cannot be measured";

        /**
         * Constructor
         *
         * @param startTime
         */
        public StartupCompletedListener(final long startTime) {
            // run() only constructs this with a non-zero time, so this branch guards other
            // callers.
            if (startTime == 0l) {
                // the start time cannot be retrieved by the launcher
                NexLog.logger().info(START_TIMER_THE_NEX_APPLICATION_STARTUP_TIME_CANNOT_BE_MEASURED);
            } else {
                LauncherInterface toolLauncher = toolServices.getLauncher();
                // Registers only when the launcher can deliver EM notifications; otherwise no time
                // is logged.
                if (toolLauncher instanceof EmNotificationServiceInterface) {
                    startTimeOfLauncher = startTime;
                    toolServices.addEmNotificationListener(this);
                } else {
                    // The start time cannot be retrieved by the launcher
                    // please check the launcher
                    NexLog.logger().info(START_TIMER_THE_NEX_APPLICATION_STARTUP_TIME_CANNOT_BE_MEASURED);
                }
            }
        }

        /**
         * @param theEvent
         */
        public synchronized void notificationFromEM(final EmEventInterface theEvent) {
           // when the notification has arrived the measuring time will be
           // written in the trace log

           NexLog.logger().fine(START_TIMER_TRACE_PREFIX + "A notification has arrived");
           // Other event types are ignored, and the listener stays registered until a view
           // expanded event arrives.
           String type = theEvent.getType();
           if (type
                   .equals(VIEW_EXPANDED_NOTIFICATION)) {
               // measuring time will be
               // written in the trace log
               long currentTime = theEvent.getTimestamp();
               // Both values are in milliseconds. For example, start 1000 and event 4500 give 3500
               // ms.
               long startupTime = currentTime - startTimeOfLauncher;
               NexLog.logger().info(START_TIMER_TRACE_PREFIX + "NEX application startup time is: " + startupTime + " milliseconds.");
               // remove notification listener
               toolServices.removeEmNotificationListener(this);
           }
        }
    }
}
