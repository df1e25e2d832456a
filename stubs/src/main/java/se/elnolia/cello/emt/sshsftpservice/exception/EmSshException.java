// Stand-in for the Element Manager's SSH service EmSshException: an SSH or SFTP failure.
package se.elnolia.cello.emt.sshsftpservice.exception;

public class EmSshException extends Exception {

    private static final long serialVersionUID = 1L;

    public EmSshException(String message) {
        super(message);
    }
}
