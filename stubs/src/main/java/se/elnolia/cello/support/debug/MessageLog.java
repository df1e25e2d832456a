// Stand-in for the node's MessageLog trace and error log: writes to java.util.logging.
package se.elnolia.cello.support.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class MessageLog {

    private MessageLog() {
    }

    public static void trace(int group, Class<?> source, String msg) {
        Logger.getLogger(source.getName()).log(Level.FINE, "[trace " + group + "] " + msg);
    }

    public static void traceError(Class<?> source, String msg) {
        Logger.getLogger(source.getName()).warning(msg);
    }

    public static void info(Class<?> source, String msg) {
        Logger.getLogger(source.getName()).info(msg);
    }
}
