// Stand-in for the Element Manager's SshSftpService resource: opens SFTP sessions on the node's folder.
package se.elnolia.cello.emt.sshsftpservice;

import java.nio.file.Files;
import java.util.Properties;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.sshsftpservice.exception.EmSshException;
import se.elnolia.cello.emt.sshsftpservice.exception.EmSshLoginException;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class SshSftpService implements Launchable {

    @Override
    public void run(String host, Properties properties, LauncherInterface launcher, Launchable parent) {
    }

    @Override
    public boolean reconnect(String host, Properties properties) {
        return true;
    }

    @Override
    public void exit() {
    }

    public EmSftp getSftp(String toolTitle) throws EmSshLoginException, EmSshException {
        if (!Files.isDirectory(NodeServices.nodeFolder())) {
            throw new EmSshException("No node at " + NodeServices.nodeFolder());
        }
        return new EmSftp(NodeServices.nodeFolder());
    }
}
