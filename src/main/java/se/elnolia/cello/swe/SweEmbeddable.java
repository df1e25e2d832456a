/*
 * Shows a placeholder label and logs the LDNs it receives. init is empty, so every field declared
 * here keeps its initial value and none of them is read.
 */
package se.elnolia.cello.swe;

import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.nex.Embeddable;
import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServices;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * @brief Embeddable for SWE
 * 
 */
public class SweEmbeddable implements Embeddable {

    private LauncherInterface myLauncher;
    private static String myHost = null;
    private int myNrOfRunCalls = 0;
    private LdnMvcContainer myActiveLdnMvcContainer = null;
    private SweToolServices myToolServices = null;
    private NodeServices myNodeServices = null;
    private Configuration myConfigurationHandler = null;
    private Properties myParameters = null;
    private Launchable myNexLaunchable = null;
    private JPanel myComponent = null;
    
    private String myCurrentLdn = ""; 
	
	
    // the Embeddable interface begins
    public JComponent getComponent() {
    	// Builds a new panel with a label on every call instead of caching one, so each caller
    	// receives a separate component.
    	JPanel myComp= new JPanel();
    	JLabel myLabel = new JLabel("SweEmbeddable");
    	myComp.add(myLabel);
        return myComp;
    }

    public String getName() {
        return "SweEmbeddable";
    }

    public void init(final Properties nexProps, final Launchable nex, 
    		final LauncherInterface theLauncher) {
    } //end init()

    public void setLDNs(String[] LDNs) {
    	// Logs each LDN at INFO level. An empty array logs nothing, and a null array throws
    	// NullPointerException from the loop.
    	for (String aLdn : LDNs) {
    		SweLog.logger().log(Level.INFO, "aLDN:"+aLdn);
    	}
    }

} // End class SweEmbeddable
