package se.elnolia.cello.nex;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Logging granularity, format and location are configured in the logging.properties
 * file.
 *
 */
public class NexLog {

    /**
     * NEX is logging as hierarchy in this namespace
     */
    public static final String NEX_LOGNAME = "se.elnolia.cello.nex";
    /**
     * The one and only logger
     */
    private static Logger myNexLogger = null;
    private static ConsoleHandler myHandler = null;

    /**
     * get the NEX logger
     * @return the NEX logger
     */
    public static Logger logger() {
        // Created on first use. Every caller then shares this one instance.
        if (myNexLogger == null) {
            Logger log = Logger.getLogger(NEX_LOGNAME);
            LogManager theManager = LogManager.getLogManager();
            theManager.addLogger(log);
            myNexLogger = log;
        }
        return myNexLogger;
    }

    /**
    *
    * set NEX debug level
    * @param level (as java.util.logging.Level)
    */

    public static void setDebugLevel(String level) {
        if (null == myNexLogger) {
            logger();
        }
        // Repeated calls only change the level; they never add a second console handler.
        if (null == myHandler) { // one handler, whatever the number of calls
            myHandler = new ConsoleHandler();
            myNexLogger.addHandler(myHandler);
        }
        // Accepts names such as "FINE" or numeric values such as "500". Otherwise it throws
        // IllegalArgumentException after the handler was already attached.
        Level theLevel = Level.parse(level);
        // Both are set, since the logger filters first and the handler then filters what reaches
        // the console.
        myHandler.setLevel(theLevel);
        myNexLogger.setLevel(theLevel);
    }

    /**
     * get the stack 
     * @param e
     * @return the stack trace of the exception as a string
     */
    public static String stackToString(Exception e) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes sure the printed trace is in the buffer before it is read.
        PrintWriter writer = new PrintWriter(buffer, true);
        e.printStackTrace(writer);
        return buffer.toString();
    }

}
