/*
 * Base for launchable tools. run reads the launcher's properties, turns the LOG_NAME property into
 * an FmType, and builds a ToolController for that type through ToolFactory. It then initialises
 * that controller. The launcher reference kept by run is shared with exit and sendEmNotification,
 * so those expect run to have been called first. Subclasses reach the created controller through
 * the protected field.
 */
package se.elnolia.cello.em.fm.common;

import java.util.Properties;

import se.elnolia.cello.em.fm.common.controller.ifc.ToolController;
import se.elnolia.cello.em.fm.common.factory.impl.ToolFactory;
import se.elnolia.cello.em.fm.common.utils.impl.FmEvent;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;
import se.elnolia.security.launcher.eprops.EKEY;
import se.elnolia.security.launcher.eprops.EmasException;
import se.elnolia.security.utils.EmLogger;

public abstract class AbstractTool implements Launchable, EKEY {

    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;
    private static final String CUSTOM_APPL_NAME_KEY = "CUSTOM_APPL_NAME";
    private static final String LOG_NAME_KEY = "LOG_NAME";
    private static final String MANAGER_TITLE_KEY = "MANAGER_TITLE";
    private static final String DEFAULT_PROPERTY_VALUE = "unknown";

    /**
     * Assigned only in run; exit and sendEmNotification both read it.
     */
    private LauncherInterface launcher;
    private String applicationName;
    private String managerTitle;
    protected ToolController controller;

    /**
     * 
     * Launch tool.
     * 
     * @param hostName
     *            The host name supplied by the launcher.
     * @param properties
     *            Properties supplied to the tool by the launcher.
     * @param launcher
     *            The launcher launching this tool.
     * @param parent
     *            The parent object of this tool.
     */
    @Override
    public void run(String hostName, Properties properties,
        final LauncherInterface launcher, final Launchable parent) {

        this.launcher = launcher;

        // Missing keys fall back to "unknown", so after run these fields are never null; for
        // example, with no MANAGER_TITLE, toString gives "unknown - " followed by the application
        // name.
        applicationName =
            properties.getProperty(CUSTOM_APPL_NAME_KEY, DEFAULT_PROPERTY_VALUE);
        managerTitle =
            properties.getProperty(MANAGER_TITLE_KEY, DEFAULT_PROPERTY_VALUE);
        String logname =
            properties.getProperty(LOG_NAME_KEY, DEFAULT_PROPERTY_VALUE);
        FmType type = null;

        // An unrecognised LOG_NAME stops startup here: the exception is rethrown with the tool
        // name and a hint about the configuration file, keeping the original exception as its
        // cause.
        try {
            type = FmType.getFmType(logname);
        } catch (IllegalArgumentException e) {
            StringBuilder message = new StringBuilder();

            message.append("The tool ");
            message.append(applicationName);
            message.append(" could not be started. \n");
            message.append(e.getMessage());
            message
                .append(" \nThe parameter LOG_NAME in the tool configuration file may be faulty.");

            throw new IllegalArgumentException(message.toString(), e);
        }

        controller =
            ToolFactory.INSTANCE.createToolController(type, properties,
                launcher, this);
        // Initialisation failures are not propagated. The exception is tagged with the application
        // name and shown in an error dialog, and run returns normally with the controller still
        // assigned.
        try {
            controller.init();
        } catch (EmasException e) {
            e.set(APPLICATION, applicationName);
            // Show error message
            MessageDialogFactory.createErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Reconnect tool.
     * 
     * @param properties
     *            Properties supplied to the tool by the launcher.
     */
    @Override
    public boolean reconnect(String string, Properties properties) {
        // Always reports success and ignores both arguments.
        return true;
    }

    /**
     * Exit tool.
     */
    @Override
    public void exit() {
        // The launcher is told first; the log line is written only if onExit returns without
        // throwing.
        launcher.onExit(this);
        LOG.info(applicationName + " closed successfully.", new Object[] {});
    }

    /**
     * Application name and manager title from props file is returned as string
     * 
     */
    @Override
    public String toString() {
        return managerTitle + " - " + applicationName;
    }

    /*
     * Send a notification through the launcher's notification service, if
     * available.
     */
    public void sendEmNotification(String type, Object userData, Object source) {
        EmNotificationServiceInterface emNotificationService = null;
        // Notifications go out only when the launcher also implements the notification service
        // interface; otherwise no event is built and only a log line is written.
        if (launcher instanceof EmNotificationServiceInterface) {
            FmEvent fmEvent = new FmEvent(type, userData, source);
            emNotificationService =
                (EmNotificationServiceInterface) launcher;
            emNotificationService.sendNotification(fmEvent);
            LOG.info("Notification sent: " + type, new Object[] {});
        } else {
            LOG.info("Notification service not available. ",
                new Object[] {});
        }
    }
}
