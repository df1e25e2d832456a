// Stand-in for the Element Manager's EmLogger: a thin front on java.util.logging, one logger per area.
package se.elnolia.security.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class EmLogger {

    public static final EmLogger TROUBLE_SHOOTING = new EmLogger("se.elnolia.em.troubleshooting");
    public static final EmLogger NEX = new EmLogger("se.elnolia.em.nex");

    private final Logger logger;

    private EmLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public void entering() {
        logger.finer("ENTRY");
    }

    public void exiting() {
        logger.finer("RETURN");
    }

    public void finest(String msg) {
        logger.finest(msg);
    }

    public void finer(String msg) {
        logger.finer(msg);
    }

    public void finer(String msg, Throwable thrown) {
        logger.log(Level.FINER, msg, thrown);
    }

    public void fine(String msg) {
        logger.fine(msg);
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void info(String msg, Object[] params) {
        logger.log(Level.INFO, msg, params);
    }

    public void info(String msg, Throwable thrown) {
        logger.log(Level.INFO, msg, thrown);
    }

    public void warning(String msg) {
        logger.warning(msg);
    }

    public void severe(String msg) {
        logger.severe(msg);
    }

    public void severe(String msg, Throwable thrown) {
        logger.log(Level.SEVERE, msg, thrown);
    }
}
