// Stand-in for NEAL's CmException: a configuration management operation on the node failed.
package se.elnolia.cello.neal.cm;

public class CmException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CmException(String message) {
        super(message);
    }
}
