// Stand-in for the Element Manager launcher's LauncherException: a tool could not be started.
package se.elnolia.security.launcher;

public class LauncherException extends Exception {

    private static final long serialVersionUID = 1L;

    public LauncherException(String message, Throwable cause) {
        super(message, cause);
    }
}
