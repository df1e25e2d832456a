// Stand-in for the Element Manager's SSH service EmSshLoginException: the login to the node failed.
package se.elnolia.cello.emt.sshsftpservice.exception;

public class EmSshLoginException extends EmSshException {

    private static final long serialVersionUID = 1L;

    public EmSshLoginException(String message) {
        super(message);
    }
}
