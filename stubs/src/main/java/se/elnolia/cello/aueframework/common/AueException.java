// Stand-in for the node's AUE framework AueException: a conversion failed.
package se.elnolia.cello.aueframework.common;

public class AueException extends Exception {

    private static final long serialVersionUID = 1L;

    public AueException(String message) {
        super(message);
    }
}
