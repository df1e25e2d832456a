/*
 * Lets the launcher reuse a running alarm log tool: instead of starting anew, it raises the window
 * that is already open.
 */
package se.elnolia.cello.em.fm.alarmlog;

import java.util.Properties;

import se.elnolia.cello.em.fm.common.AbstractTool;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.ReusableLaunchable;

/**
 * AlarmLog Launchable class.
 * 
 */
public class AlarmLog extends AbstractTool implements ReusableLaunchable {
	
	/**
	 * All four arguments are ignored; only the inherited controller is used.
	 */
	public void reuse(final String hostName, final Properties props, final LauncherInterface launcher, final Launchable parent) {
		controller.bringGuiToFront();
	}

}
