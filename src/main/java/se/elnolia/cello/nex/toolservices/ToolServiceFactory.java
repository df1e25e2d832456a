/*
 * Static factory that logs a FINE-level message and returns a new ToolServices built from the
 * given launchable, host name, launcher and configuration, typed as ToolServicesI.
 */
package se.elnolia.cello.nex.toolservices;

import java.util.logging.Level;

import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public abstract class ToolServiceFactory {

	public static ToolServicesI createToolServices(Launchable nex,
			String hostName, LauncherInterface launcher,
			ConfigurationI parameterHandler) {
		NexLog.logger().log(Level.FINE, " create ToolServicesI");
		return new ToolServices(nex, hostName, launcher, parameterHandler);
	}
}
