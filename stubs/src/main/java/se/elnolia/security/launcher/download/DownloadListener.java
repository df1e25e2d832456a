// Stand-in for the Element Manager launcher's DownloadListener: progress of LauncherInterface.getFile.
package se.elnolia.security.launcher.download;

public interface DownloadListener {

    void finished(String filename);

    void downloadFailed(String filename);
}
