/*
 * Serves tools by delegating to a Configuration and a launcher. Node services and the preference
 * service are launched on first request and cached, so later calls reuse them. Preferences fall
 * back to an in-memory store when no tool is configured or the launch fails. Hyper tools are
 * launched on every call with the host read at construction. Notifications reach the launcher only
 * if it also implements the notification service interface.
 */
package se.elnolia.cello.swe.service;

import java.security.PrivilegedExceptionAction;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.cello.swe.SweLog;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherException;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;

public class SweToolServicesImpl implements SweToolServices {

    /**
     * Evaluates to 1,800,000 and is passed as the timeout argument of the node services launch.
     */
    private final static int LAUNCH_NODESERVICES_TIMEOUT = 30 * 60 * 1000;

    @SuppressWarnings("unused")
    private final static boolean SHOULD_STORE_USERPREFERENCES = true;
    private LauncherInterface myLauncher;
    private Launchable myParentLaunchable;
    private Configuration myConfiguration;
    private String myHostName;
    private NodeServices myNodeServices = null;
    private UserPreferencesI myUserPreferences = null;
    /**
     * Properties of the most recent startHyperTool call. They stay null until the first call, and
     * subclasses can read them.
     */
    protected Properties propertiesLastStarted;

    /**
     * The host is read once here, and every launch below uses this copy. Node services start as
     * null, so the first getNodeServices call launches them.
     */
    public SweToolServicesImpl(Launchable parent, LauncherInterface launcher, Configuration parameterHandler) {

        myParentLaunchable = parent;
        myLauncher = launcher;
        myConfiguration = parameterHandler;
        myHostName = parameterHandler.getHost();
        myNodeServices = null;
        SweLog.logger().log(Level.INFO, "SweToolServicesImpl was successfully constructed.");

    }

    /**
     * A non-null instance given here is returned by getNodeServices without any launch.
     */
    public SweToolServicesImpl(Launchable parent, LauncherInterface launcher, Configuration parameterHandler,
            NodeServices aNodeServices) {

        this(parent, launcher, parameterHandler);
        this.myNodeServices = aNodeServices;

    }

    public String getMoSearchToolName() {
        String searchToolName = myConfiguration.getMoSearchTool().getName();
        SweLog.logger().log(Level.INFO, "searchToolName=" + searchToolName);

        return searchToolName;
    }

    /**
     * Builds a new list on each call, with names in the configuration's order and any duplicates
     * kept. The CV and UP variants below follow the same pattern.
     */
    public List<String> getHyperToolNames() {

        SweLog.logger().log(Level.INFO, "getHyperToolNames() was successful.");
        List<String> toolNameList = new LinkedList<String>();
        List<Tool> hyperToolList = myConfiguration.getHyperTools();

        for (Tool tool : hyperToolList) {

            toolNameList.add(tool.getName());

        }

        return toolNameList;

    }

    public NodeServices getNodeServices() throws StartFailureException {

        SweLog.logger().log(Level.INFO, "Entering getNodeServices() was successful.");

        // A failed launch leaves the field null, so the next call tries again.
        if (null == myNodeServices) {
            try {
                Tool nodeServTool = myConfiguration.getNodeServicesTool();
                Properties props = new Properties();
                // Copies the superseding properties so the launcher receives its own Properties
                // object, not the configuration's.
                props.putAll(myConfiguration.getSupersedingProperties());
                myNodeServices = (NodeServices) LaunchHandler.getToolAsResource(myLauncher,
                        nodeServTool.getConfigFile(), myHostName, props, myParentLaunchable,
                        LAUNCH_NODESERVICES_TIMEOUT);

            } catch (Exception e) {
                SweLog.logger().warning("Launch NodeServices Error. " + e.getMessage());
                // Any launch problem, including a result that fails the cast, reaches the caller
                // wrapped with its original cause.
                throw new StartFailureException(e);
            }
        }

        return myNodeServices;

    }

    public void startHyperTool(String hyperToolConfig, Properties aProps) throws StartFailureException {

        // Stored before the launch, so it holds this call's properties whatever the launch does.
        propertiesLastStarted = aProps;
        SweLog.logger().log(Level.INFO, "entering startHyperTool() was successful.");
        SweLog.logger().log(Level.INFO, "startHyperTool(): hyperToolConfig:" + hyperToolConfig);
        SweLog.logger().log(Level.INFO, "startHyperTool(): Properties:" + aProps);
        SweLog.logger().log(Level.INFO,
                " before LaunchHandler.launchTool(...). hyperTool.getConfigFile()=" + hyperToolConfig);

        LaunchHandler.launchTool(myLauncher, hyperToolConfig, myHostName, aProps, myParentLaunchable);

        SweLog.logger().log(Level.INFO, " after LaunchHandler.launchTool(...).");

    }

    public Configuration getConfiguration() {
        return myConfiguration;
    }

    public List<String> getCvHyperToolNames() {

        SweLog.logger().log(Level.INFO, "getCvHyperToolNames() was successful.");
        List<String> toolNameList = new LinkedList<String>();
        List<Tool> hyperToolList = myConfiguration.getCvHyperTools();

        for (Tool tool : hyperToolList) {

            toolNameList.add(tool.getName());

        }

        return toolNameList;

    }

    public List<String> getUpHyperToolNames() {

        SweLog.logger().log(Level.INFO, "getUpHyperToolNames() was successful.");
        List<String> toolNameList = new LinkedList<String>();
        List<Tool> hyperToolList = myConfiguration.getUpHyperTools();

        for (Tool tool : hyperToolList) {

            toolNameList.add(tool.getName());

        }

        return toolNameList;

    }

    public UserPreferencesI getPreferenceService() {
        // Returns the cached service, which may be the in-memory fallback. Once that fallback is
        // set, the launcher is never asked again.
        if (null != myUserPreferences) {
            return myUserPreferences;
        }

        Tool userPrefTool = myConfiguration.getPreferencesTool();
        // Without a configured tool, no launch is tried. Only the warning is logged, and the
        // fallback below is used.
        if (null == userPrefTool) {
            SweLog.logger()
                    .warning(
                            "Missing information about the user preferences configuration file. User preferences will not be stored when this session ends.");
        } else {
            // Passed on as returned, unlike getNodeServices, which copies them first.
            final Properties props = myConfiguration.getSupersedingProperties();
            PrivilegedExceptionAction<Launchable> launchPreferenceServiceAction = new PrivilegedExceptionAction<Launchable>() {

                public Launchable run() throws LauncherException {
                    return myLauncher.runResource(userPrefTool.getConfigFile(), myHostName, props, myParentLaunchable);
                }
            };

            // Wraps the action so the executor runs it and yields its Launchable. A
            // LauncherException thrown by run surfaces from get as an ExecutionException.
            Callable<Object> launchResourceCallable = Executors.callable(launchPreferenceServiceAction);

            ExecutorService exec = Executors.newSingleThreadExecutor();
            Future<Object> preferencesFuture = exec.submit(launchResourceCallable);
            // Lets the submitted task finish, then ends the single worker thread.
            exec.shutdown();
            try {
                // Blocks with no time limit until the launch finishes. Exceptions, including a
                // result of the wrong type, are caught below and leave the field null.
                myUserPreferences = (UserPreferencesI) preferencesFuture.get();

            } catch (Exception ex) {
                SweLog
                        .logger()
                        .log(
                                Level.WARNING,
                                "Could not get User Preference Service from Launcher. Using temporary preferences.\n");

            }

        }

        // fall back to in-memory preferences
        if (null == myUserPreferences) {
            // Reached when no tool is configured, the launch failed, or it returned null.
            myUserPreferences = new TempUserProps();
        }

        return myUserPreferences;
    }

    public void sendEmNotification(final String message, final String type, final Object userData, final Object source) {
        // A launcher without the notification interface drops the message without error.
        if (myLauncher instanceof EmNotificationServiceInterface) {
            ((EmNotificationServiceInterface) myLauncher).sendNotification(new EmEventInterface() {

                private static final long serialVersionUID = 0L;

                public String getMessage() {
                    return message;
                }

                public long getSequenceNumber() {
                    // Each call to this getter claims a new number, and the timestamp below is
                    // also read at call time, not when the event was built.
                    return GuiTestEventTypes.claimSeqNum();
                }

                public long getTimestamp() {
                    return System.currentTimeMillis();
                }

                public String getType() {
                    return type;
                }

                public Object getUserData() {
                    return userData;
                }

                public Object getSource() {
                    return source;
                }
            });
        }
    }

    /**
     * Holds preferences in memory only, for this object's lifetime. getPreference returns the
     * given default for an absent key.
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

}
