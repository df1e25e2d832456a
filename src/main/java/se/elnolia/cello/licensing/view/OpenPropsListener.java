/*
 * Opens the MO properties tool for each LDN currently selected in a ViewData source when the
 * Properties button or menu fires. On each action it reads the tool configuration path and the
 * host from the shared Properties. With no launcher it logs a warning and shows an error dialog.
 * Otherwise it hands LaunchHandler one call per selected LDN, each with its own Properties holding
 * only that LDN.
 */
package se.elnolia.cello.licensing.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import se.elnolia.cello.emt.utils.guihelper.MessageDialogImpl;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.cello.licensing.LicensingLogger;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Implement action on Properties button/menu, display the MO properties
 * of the selected LDNs
 * 
 */
public class OpenPropsListener implements ActionListener {

    private LauncherInterface launcher;
    private Properties properties;
    private Launchable parent;
    private ViewData data;

    public OpenPropsListener(LauncherInterface launcher,
                             Launchable parent,
                             Properties properties,
                             ViewData data) {
        this.launcher = launcher;
        this.properties = properties;
        this.parent = parent;
        this.data = data;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        LicensingLogger.logger().fine("OpenPropsListener: actionPerformed");
        openProperties();
    }

    private void openProperties() {

        String myMoPropCfg = getCfgProp(properties);
        // When HOST is missing, this literal message is passed on as the host value.
        String myHost = properties.getProperty("HOST", "Host is not defined");

        if (null == launcher) {
            LicensingLogger.logger()
                    .warning("No EM Launcher available. Not able to open MO properties");
            MessageDialogImpl msgDia =
                    new MessageDialogImpl("Failed displaying MO Properties",
                            "No EM Launcher available.", false, null);
            msgDia.setVisible(true);

        } else {
            // getSelectedLdns is asked again on each click, so the launch uses whatever is
            // selected at that moment; an empty selection launches nothing.
            for (String ldn : data.getSelectedLdns()) {
                LicensingLogger.logger().info("Open MO Properties for: " + ldn);
                Properties props = new Properties();
                // A fresh Properties per LDN keeps the key "LDNs" bound to exactly one LDN for
                // each launch.
                props.setProperty("LDNs", ldn);
                LaunchHandler.launchTool(launcher, myMoPropCfg, myHost, props, parent);
            }
        }
    }

    private String getCfgProp(Properties props) {
        // A missing key and an empty value are treated alike; both fall back to the default path.
        String moPropCfg = props.getProperty("MOPROPERTIES_CONFIG", "");
        if (moPropCfg.equals("")) {
            LicensingLogger.logger().warning(
                    "Did not get property MOPROPERTIES_CONFIG. Using default /cello/emas/mopropcfg.xml");
            moPropCfg = "/cello/emas/mopropcfg.xml";
        }
        return moPropCfg;
    }
}
