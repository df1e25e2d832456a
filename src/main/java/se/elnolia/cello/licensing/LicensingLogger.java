/*
 * Hands out one shared logger for the licensing code, created lazily on first use, and turns a
 * caught exception's stack trace into a string for log messages.
 */
package se.elnolia.cello.licensing;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LicensingLogger {
	public static final String LIC_LOGNAME = "se.elnolia.cello.licensing";
	private static Logger myLicLogger = null;

	/**
	 * Synchronized so two threads calling first cannot both set up the logger; the debug property
	 * is read only on that first call, so changing it later has no effect.
	 */
	public static synchronized Logger logger() {
		if (myLicLogger == null) {
			Logger log = Logger.getLogger(LIC_LOGNAME);
			LogManager theManager = LogManager.getLogManager();
			theManager.addLogger(log);
			myLicLogger = log;
			// Enable debug logging?
			if (System.getProperty(LIC_LOGNAME + ".debug", "false").equalsIgnoreCase("true")) {
			    // Set up console log
			    ConsoleHandler handler = new ConsoleHandler();
			    handler.setLevel(Level.ALL);
			    myLicLogger.setLevel(Level.ALL);
			    myLicLogger.addHandler(handler);
			}
		}
		return myLicLogger;
	}

   public static String stackToString(Exception e) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      PrintWriter writer = new PrintWriter(buffer, true);
      e.printStackTrace(writer );
      return buffer.toString();
   }
}
