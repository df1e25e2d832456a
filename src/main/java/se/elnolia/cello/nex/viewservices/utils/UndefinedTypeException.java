/*
 * Checked exception for an expression naming an MO class the MOM does not define; its four
 * constructors match Exception's message and cause forms.
 */
package se.elnolia.cello.nex.viewservices.utils;

public class UndefinedTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    public UndefinedTypeException() {
        super();
    }

    public UndefinedTypeException(String message) {
        super(message);
    }

    public UndefinedTypeException(Throwable cause) {
        super(cause);
    }

    public UndefinedTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
