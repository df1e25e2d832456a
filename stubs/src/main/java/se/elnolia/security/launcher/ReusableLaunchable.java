// Stand-in for the Element Manager launcher's ReusableLaunchable: a tool that a second start reuses.
package se.elnolia.security.launcher;

import java.util.Properties;

public interface ReusableLaunchable extends Launchable {

    void reuse(String host, Properties properties, LauncherInterface launcher, Launchable parent);
}
