/*
 * Starts an external tool chosen by the action command of the triggering event, once for each LDN
 * selected in the view. The command is looked up in the name-to-configuration map built by
 * HyperToolParser, and commands without an entry are ignored. Like the key file listener, this
 * class runs the launch on a new background thread when the event arrives on the Swing event
 * dispatch thread.
 */
package se.elnolia.cello.licensing.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.utils.guihelper.MessageDialogImpl;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.cello.licensing.LicensingLogger;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Listens to hyper tools. Starts the corresponding tools on the selected LDNs.
 */
public class HyperToolListener implements ActionListener {

	/**
	 * Maps a tool's display name, which is matched against the action command, to its tool
	 * configuration.
	 */
	private Map<String, String> hyperTools;
	private LauncherInterface launcher;
	private Properties properties;
	private Launchable parent;
	/**
	 * Supplies the selected LDNs, read at launch time rather than when the listener is built.
	 */
	private ViewData data;

	public HyperToolListener(LauncherInterface launcher, Launchable parent,
			Properties properties, ViewData data,
			Map<String, String> hyperTools) {
		this.launcher = launcher;
		this.properties = properties;
		this.parent = parent;
		this.data = data;
		this.hyperTools = hyperTools;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LicensingLogger.logger().fine("Command is " + e.getActionCommand());
		// A command with no matching tool name yields null, and the event is then ignored without
		// any message.
		String configToLaunch = hyperTools.get(e.getActionCommand());
		if (configToLaunch != null) {
			launchTool(e.getActionCommand(), configToLaunch);
		}
	}

	/**
	 * Launch a tool on all selected LDNs.
	 * 
	 * @param name
	 *            ToolName
	 * @param config
	 *            Tool configuration
	 */
	private void launchTool(final String name, final String config) {

		// name and config are final so the anonymous Runnable can capture them; the repeated call
		// on the new thread takes the else branch.
		if (SwingUtilities.isEventDispatchThread()) {
			// Start Asynch.
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					launchTool(name, config);
				}
			};
			new Thread(runner).start();
		} else {
			final String host = properties.getProperty("HOST",
					"Host is not defined");
			LicensingLogger.logger().info(
					"Launching " + name + " with config " + config);
			// Without a launcher nothing is launched for any LDN, and the user gets one dialog for
			// the whole request.
			if (null == launcher) {
				LicensingLogger.logger().warning(
						"No EM Launcher available. Not able to launch " + name);
				MessageDialogImpl msgDia = new MessageDialogImpl(
						"Failed starting " + name, "No EM Launcher available.",
						false, null);
				msgDia.setVisible(true);
			} else {
				// Each LDN gets a separate launch with its own Properties holding only that LDN;
				// with an empty selection the loop does nothing and no message is shown.
				for (String ldn : data.getSelectedLdns()) {
					LicensingLogger.logger().info(
							"Launching " + name + " with LDN " + ldn);
					Properties props = new Properties();
					props.setProperty("LDNs", ldn);
					LaunchHandler.launchTool(launcher, config, host, props,
							parent);
				}
			}
		}
	}
}
