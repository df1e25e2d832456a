// Stand-in for the Element Manager launcher's VersionedLauncherInterface: a launcher that tells its version.
package se.elnolia.security.launcher;

public interface VersionedLauncherInterface extends LauncherInterface {

    String getVersion();
}
