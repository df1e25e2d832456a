package se.elnolia.cello.swe;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The log of the software tabs.
 */
public class SweLog {

	public static final String SWE_LOGNAME = "se.elnolia.cello.swe";

	private static Logger mySweLogger = null;

	/**
	 * @return the logger of the software tabs; with the system property se.elnolia.cello.swe.debug=true it also
	 *         logs everything on the console
	 */
	public static synchronized Logger logger() {
		if (mySweLogger == null) {
			Logger log = Logger.getLogger(SWE_LOGNAME);
			LogManager theManager = LogManager.getLogManager();
			theManager.addLogger(log);
			mySweLogger = log;
			if (System.getProperty(SWE_LOGNAME + ".debug", "false").equalsIgnoreCase("true")) {
				ConsoleHandler handler = new ConsoleHandler();
				handler.setLevel(Level.ALL);
				mySweLogger.setLevel(Level.ALL);
				mySweLogger.addHandler(handler);
			}
		}
		return mySweLogger;
	}

	public static String stackToString(Exception e) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(buffer, true);
		e.printStackTrace(writer);
		return buffer.toString();
	}
}
