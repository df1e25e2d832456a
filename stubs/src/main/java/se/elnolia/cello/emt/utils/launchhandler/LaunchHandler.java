// Stand-in for the Element Manager's LaunchHandler: starts tools and resources through the launcher.
package se.elnolia.cello.emt.utils.launchhandler;

import java.util.Properties;

import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherException;
import se.elnolia.security.launcher.LauncherInterface;

public final class LaunchHandler {

    private LaunchHandler() {
    }

    public static Launchable getTool(LauncherInterface launcher, String config, String host, Properties props,
            Launchable parent) throws LauncherException {
        return launcher.runApplication(config, host, props, parent);
    }

    public static Launchable getToolAsResource(LauncherInterface launcher, String config, String host,
            Properties props, Launchable parent) throws LauncherException {
        return launcher.runResource(config, host, props, parent);
    }

    /** As the five-argument form; this stand-in starts the resource at once, within any timeout. */
    public static Launchable getToolAsResource(LauncherInterface launcher, String config, String host,
            Properties props, Launchable parent, long timeoutMillis) throws LauncherException {
        return launcher.runResource(config, host, props, parent);
    }

    /** Starts a tool; a failure is shown to the user. */
    public static void launchTool(LauncherInterface launcher, String config, String host, Properties props,
            Launchable parent) {
        try {
            launcher.runApplication(config, host, props, parent);
        } catch (LauncherException e) {
            MessageDialogFactory.createMessageDialog("Could not start " + config, e, true, null).setVisible(true);
        }
    }

    /** Starts a resource; a failure is shown to the user. */
    public static void launchToolAsResource(LauncherInterface launcher, String config, String host,
            Properties props, Launchable parent) {
        try {
            launcher.runResource(config, host, props, parent);
        } catch (LauncherException e) {
            MessageDialogFactory.createMessageDialog("Could not start " + config, e, true, null).setVisible(true);
        }
    }
}
