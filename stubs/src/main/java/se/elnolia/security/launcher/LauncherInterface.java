// Stand-in for the Element Manager launcher's LauncherInterface: what a started tool may ask of the launcher.
package se.elnolia.security.launcher;

import java.net.URL;
import java.util.Collection;
import java.util.Observer;
import java.util.Properties;

import se.elnolia.security.launcher.download.DownloadListener;

public interface LauncherInterface {

    Launchable runResource(String configFile, String host, Properties properties, Launchable parent)
            throws LauncherException;

    Launchable runApplication(String configFile, String host, Properties properties, Launchable parent)
            throws LauncherException;

    Collection<Launchable> getRunningApplications();

    Collection<Launchable> getRunningResources();

    Collection<ApplicationFileInterface> getConfigurationFiles(Launchable launchable);

    String getFile(URL url, DownloadListener listener) throws LauncherException;

    void onExit(Launchable launchable);

    /** A launcher that tells observers of its revision changes. */
    interface RevE extends LauncherInterface {

        void addObserver(Observer observer);

        void removeObserver(Observer observer);
    }
}
