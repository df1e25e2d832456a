/*
 * Lets a launcher reuse a running Alarm List tool by raising its existing window rather than
 * starting a new one.
 */
package se.elnolia.cello.em.fm.alarmlist;

import java.util.Properties;

import se.elnolia.cello.em.fm.common.AbstractTool;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.ReusableLaunchable;

public class AlarmList extends AbstractTool  implements ReusableLaunchable {
    
    @Override 
    public void reuse (String hostName, Properties props, LauncherInterface launcher, Launchable parent) {
        // The host name, properties, launcher and parent are ignored on reuse.
        controller.bringGuiToFront();
    }
}
