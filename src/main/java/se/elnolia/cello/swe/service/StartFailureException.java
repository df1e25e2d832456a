package se.elnolia.cello.swe.service;

/**
 * Exception that is thrown if there is an error when starting a tool.
 */
public class StartFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public StartFailureException() {
    }

    public StartFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public StartFailureException(String message) {
        super(message);
    }

    /**
     * Throwable's rule applies: the message becomes cause.toString(), or null when cause is null.
     */
    public StartFailureException(Throwable cause) {
        super(cause);
    }
}
