package se.elnolia.cello.nex;

import java.util.Properties;

import javax.swing.JComponent;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Used for making Components embeddable in the Nex.
 */
public interface Embeddable {

    /**
     * Called when the Component is created. The Nex will be constructed but not
     * yet visible to the user when this method is called.
     * 
     * @param nexProperties
     *            Properties of the Nex.
     * @param nex
     *            A reference to the Nex.
     * @param theLauncher
     *            A reference to the launcher.
     */
    public abstract void init(Properties nexProperties, Launchable nex,
            LauncherInterface theLauncher);

    /**
     * Returns a String with the name of the Component.
     * 
     * @return a String with the name of the Component.
     */
    public abstract String getName();

    /**
     * Called when the end user selects and presses a tool that the Component
     * handles. The component takes the highlighted LDNs and acts on them in a
     * way defined by the Component.
     * 
     * @param selectedLdns
     *            LDNs selected in the Nex/Node explorer.
     */
    public abstract void setLDNs(String[] selectedLdns);

    /**
     * Returns the Components main Swing component. The Nex will integrate this
     * component to it's main view.
     * 
     * @return the Components main Swing component.
     */
    public abstract JComponent getComponent();

}
