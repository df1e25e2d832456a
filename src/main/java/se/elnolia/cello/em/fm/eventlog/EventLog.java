package se.elnolia.cello.em.fm.eventlog;

import java.util.Properties;

import se.elnolia.cello.em.fm.common.AbstractTool;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.ReusableLaunchable;

/**
 * The Class EventLog.
 */
public class EventLog extends AbstractTool implements ReusableLaunchable{
    
    /**
     * Brings the already running tool to front instead of starting a new one.
     * 
     * @see se.elnolia.security.launcher.ReusableLaunchable#reuse(java.lang.String,
     * java.util.Properties, se.elnolia.security.launcher.LauncherInterface,
     * se.elnolia.security.launcher.Launchable)
     */
    @Override
    public void reuse(String hostName, Properties props, LauncherInterface launcher, Launchable parent) {
        // All arguments are ignored. A repeated launch only raises the window of the running
        // instance, and no second tool or log load is started.
        controller.bringGuiToFront();
        
    }
    
}
