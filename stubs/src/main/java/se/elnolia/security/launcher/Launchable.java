// Stand-in for the Element Manager launcher's Launchable: a tool or resource that the launcher starts.
package se.elnolia.security.launcher;

import java.util.Properties;

public interface Launchable {

    void run(String host, Properties properties, LauncherInterface launcher, Launchable parent);

    boolean reconnect(String host, Properties properties);

    void exit();
}
