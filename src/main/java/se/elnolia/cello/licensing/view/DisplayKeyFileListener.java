/*
 * Shows the node's license key file when its action fires. The handler moves the work onto a new
 * background thread if it is called on the Swing event dispatch thread. It then checks that node
 * services and a launcher were supplied, and reads the licenseFileUrl attribute of the Licensing
 * managed object through the node's CM service. A non-blank URL goes to the launcher, which starts
 * the help service. Missing services, a blank URL or a launch failure each end in a message dialog
 * rather than an exception reaching the caller.
 */
package se.elnolia.cello.licensing.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogImpl;
import se.elnolia.cello.licensing.LicensingLogger;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * <p>
 * ActionListener which starts the HelpService tool to open the License file
 * (license key).
 * </p>
 *
 */
public class DisplayKeyFileListener implements ActionListener {

	/**
	 * Distinguished name of the Licensing managed object, used both to read licenseFileUrl and as
	 * the LDNs property given to the launched tool.
	 */
	private static final String LICENSING_LDN = "ManagedElement=1,SystemFunctions=1,Licensing=1";

	private LauncherInterface launcher;

	/**
	 * Caller-supplied tool properties, read here for TOOL_ICON, HOST and HELPSERVICE_CONFIG.
	 */
	private Properties properties;

	private Launchable parent;

	/**
	 * May be null; requiredServicesAvailable reports that case with a dialog.
	 */
	private NodeServices nodeServices;

	public DisplayKeyFileListener(LauncherInterface launcher,
			Launchable parent, Properties properties, NodeServices ns) {
		this.launcher = launcher;
		this.properties = properties;
		this.parent = parent;
		this.nodeServices = ns;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LicensingLogger.logger().fine(
				"DisplayKeyFileListener: actionPerformed");
		displayKeyFile();
	}

	/**
	 * Called first on the event thread, this method re-enters itself on a new thread so that the
	 * node round trip and the launch do not block the GUI. The second call takes the else branch
	 * because a plain Thread is never the dispatch thread.
	 */
	private void displayKeyFile() {
		if (SwingUtilities.isEventDispatchThread()) {
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					displayKeyFile();
				}
			};
			new Thread(runner).start();
		} else {
			// Both checks always run and each shows its own dialog, so with neither node services
			// nor a launcher the user sees two dialogs.
			if (requiredServicesAvailable()) {
				CmService cm = nodeServices.getNode().getCmService();
				// get value from licensing MO
				Mo licensingMo = cm.getMo(LICENSING_LDN);
				NameValue licensFileAttribute = licensingMo.getAttribute(
						"licenseFileUrl", null);
				String url = licensFileAttribute.getStringValue();

				LicensingLogger.logger().info(
						"The attribute value of licenseFileUrl is: " + url);
				// A URL made only of whitespace, for example "  ", trims to length zero and is
				// treated like a missing value.
				if (null != url && url.trim().length() != 0) {
					launchHelpService(url);
				} else {
					new MessageDialogImpl(
							"Licence key file unknown.",
							"The License MO attribute licenseFileUrl, which contains the URL to the key file, had no value. The key file cannot be displayed.",
							false, null).setVisible(true);
				}
			}
		}
	}

	/**
	 * Builds a fresh property set for the help tool instead of passing on the listener's own
	 * properties, so only LDNs, URL and, when present, TOOL_ICON reach it.
	 */
	private void launchHelpService(String url) {
		Properties props = new Properties();
		props.setProperty("LDNs", LICENSING_LDN);
		String icon = properties.getProperty("TOOL_ICON");
		if (null != icon) {
			props.setProperty("TOOL_ICON", icon);
		}
		props.setProperty("URL", url);
		// Falls back to placeholder text when HOST is absent, so a host string is always passed.
		String myHost = properties.getProperty("HOST", "Host is not defined");
		String myHelpCfg = getHelpCfg();
		try {
			launcher.runResource(myHelpCfg, myHost, props, parent);
		} catch (Exception e) {
			LicensingLogger.logger().warning(
					"Failed to start Help Service: \n"
							+ LicensingLogger.stackToString(e));
			MessageDialogFactory.createMessageDialog(
					"Failed to display license key file.", e, false, null)
					.setVisible(true);
		}
	}

	private boolean requiredServicesAvailable() {
		boolean servicesOk = true;
		if (null == this.nodeServices) {
			MessageDialogImpl msgDia = new MessageDialogImpl(
					"Node connection failure", "No connection to the node",
					false, null);
			msgDia.setVisible(true);
			servicesOk = false;
		}
		if (null == launcher) {
			LicensingLogger.logger().warning(
					"Not able to start Help Service.");
			MessageDialogImpl msgDia = new MessageDialogImpl(
					"Failed to display license key file",
					"No valid EM Launcher available.", false, null);
			msgDia.setVisible(true);
			servicesOk = false;
		}
		return servicesOk;
	}

	/**
	 * An absent HELPSERVICE_CONFIG and an empty one both yield "" here and are then replaced by
	 * the fixed path below.
	 */
	private String getHelpCfg() {
		String myHelpCfg = properties.getProperty("HELPSERVICE_CONFIG", "");
		if (myHelpCfg.equals("")) {
			LicensingLogger
					.logger()
					.warning(
							"Did not get property HELPSERVICE_CONFIG. Will try with /cello/emas/helpservcfg.xml");
			myHelpCfg = "/cello/emas/helpservcfg.xml";
		}
		return myHelpCfg;
	}
}
