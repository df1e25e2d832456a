// Stand-in for the Element Manager's EmSftp: an SFTP session on the node, reading the node's folder.
package se.elnolia.cello.emt.sshsftpservice;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class EmSftp {

    private final Path root;
    private boolean open = true;

    EmSftp(Path root) {
        this.root = root;
    }

    /** The node's file at an absolute path. */
    public InputStream getAsInputStream(String path) throws IOException {
        if (!open) {
            throw new IOException("SFTP session closed");
        }
        return Files.newInputStream(root.resolve(path.replaceFirst("^/+", "")));
    }

    public boolean isOpen() {
        return open;
    }

    public void bye() {
        open = false;
    }
}
