/*
 * Checked exception signalling that a start failed; its four constructors pass message and cause
 * straight to Exception without adding state.
 */
package se.elnolia.cello.nex.toolservices;

public class StartFailureException extends Exception {

	private static final long serialVersionUID = 1L;
   
    public StartFailureException() {
        super();
    }
    
    public StartFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public StartFailureException(String message) {
        super(message);
    }

    public StartFailureException(Throwable cause) {
        super(cause);
    }
    
}
