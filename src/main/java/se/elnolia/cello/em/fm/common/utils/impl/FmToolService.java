/*
 * Gives FM code one place to reach services hosted by the launcher and to start other tools. The
 * help service, node services and user preferences are each launched on first request through
 * launcher.runResource on a one-task executor. The caller blocks until the launch ends, and the
 * result is cached in a field so later calls return it directly. Showing a help section or
 * launching a tool instead runs on a new thread without waiting, and a LauncherException there is
 * logged and sent to the messenger if one is set. The configuration supplies the file names, the
 * host and port string and the superseding properties for every launch.
 */
package se.elnolia.cello.em.fm.common.utils.impl;

import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import se.elnolia.cello.em.fm.common.config.ifc.Configuration;
import se.elnolia.cello.em.fm.common.config.ifc.PrintingService;
import se.elnolia.cello.em.fm.common.utils.ifc.Messenger;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.emt.helpservice.HelpServiceI;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.security.launcher.ApplicationFileInterface;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherException;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.utils.EmLogger;

public class FmToolService implements ToolService {

	private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

	private Configuration configuration;
	private Launchable launchable;
	private LauncherInterface launcher;
	private Messenger messenger;
	/**
	 * Cached services are null until their getter first obtains one; only getUserPreferences is
	 * sure to fill its field, using a fallback.
	 */
	private NodeServices myNodeServices;
	private HelpServiceI myHelpService;
	private UserPreferencesI myUserPreferences;

	/**
	 * Created on first call to getPrintingService and reused afterwards; a subclass that sets it
	 * beforehand has its own instance returned.
	 */
	protected PrintoutImpl myPrintoutImpl = null;

	/**
	 * Create an EM FM tool service
	 * 
	 * @param launchable
	 * @param launcher
	 * @param configuration
	 */
	public FmToolService(Launchable launchable, LauncherInterface launcher,
			Configuration configuration) {

		// Leaves the messenger null, so launch failures are only logged until setMessenger
		// supplies one.
		this(launchable, launcher, configuration, null);

	}

	/**
	 * Create an EM FM tool service
	 * 
	 * @param launchable
	 * @param launcher
	 * @param configuration
	 * @param messenger
	 */
	public FmToolService(Launchable launchable, LauncherInterface launcher,
			Configuration configuration, Messenger messenger) {

		this.launchable = launchable;
		this.launcher = launcher;
		this.configuration = configuration;
		this.messenger = messenger;

	}

	/**
	 * Set the messenger used to report launch failures.
	 * 
	 * @param aMessenger
	 */
	public void setMessenger(Messenger aMessenger) {
		// The launch threads read this field only when a launch fails; while it is null, failures
		// are only logged.
		messenger = aMessenger;
	}

	/**
	 * Get EM FM configuration.
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Get the CELLO help engine.
	 * 
	 * @return HelpServiceI.
	 */
	public HelpServiceI getHelpService() {

		// Only a non-null service is cached, so after a failed attempt each call tries the launch
		// again.
		if (null != myHelpService) {
			return myHelpService;
		}

		Properties props = configuration.getSupersedingProperties();
		// Only this launch sets HELPSERVICE_INIT; the launch in displayAlexHelp sets DOC_TITLE and
		// SECTION_TAG instead.
		props.setProperty("HELPSERVICE_INIT", "TRUE");
		String helpCfgFileName = configuration
				.getHelpServiceConfigurationFile();

		// The action captures launcher, configuration and launchable, and Executors.callable wraps
		// it so the executor can return the launched Launchable as an Object.
		PrivilegedExceptionAction<Launchable> launchHelpServiceAction = new PrivilegedExceptionAction<Launchable>() {
			public Launchable run() throws LauncherException {
				return launcher.runResource(helpCfgFileName,
						configuration.getHostAndPortString(), props, launchable);
			}
		};
		Callable<Object> launchResourceCallable = Executors
				.callable(launchHelpServiceAction);
		// The executor runs exactly one task; shutdown right after submit still lets that task
		// finish, and then its thread ends.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		Future<Object> hsFuture = exec.submit(launchResourceCallable);
		exec.shutdown();

		try {
			// get blocks until the launch completes. A LauncherException arrives wrapped in an
			// ExecutionException, and a result that is not a HelpServiceI fails the cast; the
			// catch below handles both and leaves the field null.
			myHelpService = (HelpServiceI) hsFuture.get();

		} catch (Exception ex) {
			String reason = "Help Service problem.\nIt is not possible to display any help information \n"
					+ ex.getMessage();
			LOG.severe(reason);
		}

		
		// Reached with null when the launch failed or returned null; null is still returned, so
		// callers must check for it.
		if (null == myHelpService) {
			String reason = "Help service is not up and running.\n This should never happen. See earlier log note "
					+ "to find the reason.";
			LOG.severe(reason);
		}
		
		return myHelpService;
	}

	/**
	 * Get messenger information.
	 * 
	 * @return Messenger
	 */
	public Messenger getMessenger() {
		return messenger;
	}

	/**
	 * Get the CELLO Node Service engine.
	 * 
	 * @return NodeServices.
	 * @throws Exception
	 */
	public NodeServices getNodeServices() throws Exception {

		// Only a non-null result is cached, so after a failure the next call launches again.
		if (null != myNodeServices) {
			return myNodeServices;
		}

		Properties props = configuration.getSupersedingProperties();
		String nodeServCfgFileName = configuration
				.getNodeServiceConfigurationFile();

		PrivilegedExceptionAction<Launchable> launchNodeServiceAction = new PrivilegedExceptionAction<Launchable>() {
			public Launchable run() throws LauncherException {
				return launcher.runResource(nodeServCfgFileName,
						configuration.getHostAndPortString(), props, launchable);
			}
		};

		Callable<Object> launchResourceCallable = Executors
				.callable(launchNodeServiceAction);
		ExecutorService exec = Executors.newSingleThreadExecutor();
		Future<Object> nodeServicesFuture = exec.submit(launchResourceCallable);
		exec.shutdown();

		// Unlike the other getters, nothing is caught here: an ExecutionException, an
		// InterruptedException or a failed cast goes to the caller, and the field stays null.
		myNodeServices = (NodeServices) nodeServicesFuture.get();
		
		return myNodeServices;
	}

	/**
	 * Shows the given section of a document in the CELLO help engine.
	 */
	public void displayAlexHelp(String doc, String section) {

		// Start the correct help set to display info
		Properties props = configuration.getSupersedingProperties();
		String helpCfgFileName = configuration
				.getHelpServiceConfigurationFile();
		props.setProperty("DOC_TITLE", doc);
		props.setProperty("SECTION_TAG", section);

		// Returns at once; the section is shown, or the failure reported, on a separate thread.
		startResource(helpCfgFileName, "Help Service", props);

	}

	/**
	 * Get FM configuration files.
	 * 
	 * @return Collection<ApplicationFileInterface>
	 */
	public Collection<ApplicationFileInterface> getConfigurationFiles() {
		// Delegates to the launcher, keyed by this tool's launchable.
		return launcher.getConfigurationFiles(launchable);
	}

	/**
	 * Get User Preferences details.
	 * 
	 * @return UserPreferencesI
	 */
	public UserPreferencesI getUserPreferences() {

		if (null != myUserPreferences) {
			return myUserPreferences;
		}

		Properties props = configuration.getSupersedingProperties();
		String prefServCfgFileName = configuration
				.getPreferenceServiceConfigurationFile();

		PrivilegedExceptionAction<Launchable> launchHelpServiceAction = new PrivilegedExceptionAction<Launchable>() {
			public Launchable run() throws LauncherException {
				return launcher.runResource(prefServCfgFileName,
						configuration.getHostAndPortString(), props, launchable);
			}
		};
		Callable<Object> launchResourceCallable = Executors
				.callable(launchHelpServiceAction);
		ExecutorService exec = Executors.newSingleThreadExecutor();
		Future<Object> preferencesFuture = exec.submit(launchResourceCallable);
		exec.shutdown();

		try {
			// A failed launch or a result that is not a UserPreferencesI is only logged as a
			// warning, and the method carries on to the fallback.
			myUserPreferences = (UserPreferencesI) preferencesFuture.get();

		} catch (Exception ex) {
			LOG.warning("Could not get User Preference Service from Launcher. Using temporary preferences.\n");
		}


		// The in-memory fallback is cached like a real service, so the launcher is not asked again
		// by this object.
		if (null == myUserPreferences) {
			myUserPreferences = new TempUserProps();
		}

		return myUserPreferences;
	}

	/**
	 * When not able to get it from Launcher.
	 * 
	 */
	private static class TempUserProps implements UserPreferencesI {

		/**
		 * Preferences live only in this Properties object; for example, getPreference("k", "d")
		 * returns "d" until setPreference("k", "v") is called, and then returns "v".
		 */
		Properties myProps = new Properties();

		public String getPreference(String key, String defaultValue) {
			return myProps.getProperty(key, defaultValue);
		}

		public void setPreference(String key, String value) {
			myProps.setProperty(key, value);
		}

		public void removePreference(String preferenceKey) {
			myProps.remove(preferenceKey);
		}
	}

	/**
	 * Starts a new resource
	 * 
	 * @param config
	 *            resource to be started
	 * @param nameOfResource
	 * @param props
	 */
	private void startResource(final String config,
			final String nameOfResource, final Properties props) {

		LOG.fine(" startResource() with LDNs: " + props.getProperty("LDNs"));
		// putAll overwrites any keys already in props with the superseding values, and it changes
		// the caller's Properties object.
		props.putAll(configuration.getSupersedingProperties());

		Runnable runnable = new Runnable() {
			public void run() {
				try {
					launcher.runResource(config,
							configuration.getHostAndPortString(), props,
							launchable);

				} catch (LauncherException exep) {
					LOG.severe("Could not launch " + nameOfResource, exep);
					if (null != messenger) {
						messenger.setMessage("Could not start " + nameOfResource,
								exep, false);
					}
				}
			}
		};
		
		// The thread is not joined; a failure reaches the user only through the messenger.
		Thread t = new Thread(runnable);
		t.start();

	}
	
	/**
	 * Launches new tool
	 * 
	 * @param config
	 *            tool to be launched
	 * @param nameOfTool
	 * @param props
	 *            properties required for the launcher
	 */
	public void launchTool(final String config, final String nameOfTool,
			final Properties props) {

		LOG.fine(" launchTool() with LDNs: " + props.getProperty("LDNs"));

		// As in startResource, superseding values win over the caller's values with the same key,
		// and the passed props object is modified.
		props.putAll(configuration.getSupersedingProperties());

		Runnable runnable = new Runnable() {
			public void run() {
				try {
					launcher.runApplication(config,
							configuration.getHostAndPortString(), props,
							launchable);

				} catch (LauncherException exep) {
					LOG.severe("Could not launch " + nameOfTool, exep);
					if (null != messenger) {
						messenger.setMessage("Could not start " + nameOfTool,
								exep, false);
					}
				}
			}
		};
		// Start the tool in separate thread
		Thread t = new Thread(runnable);
		// Returns before the tool has started.
		t.start();
	}
	
	public PrintingService getPrintingService() {
		// The first call creates the printout service, and every later call returns that same
		// instance.
		if (myPrintoutImpl == null) {
			myPrintoutImpl = new PrintoutImpl();
		}

		return myPrintoutImpl;

	}

}
