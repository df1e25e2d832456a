package se.elnolia.cello.nex.toolservices;

import java.util.Collection;
import java.util.List;
import java.util.Observer;
import java.util.Properties;

import se.elnolia.cello.emt.helpservice.HelpServiceI;
import se.elnolia.cello.emt.logservices.LogServices;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.DestroyableEmbeddable;
import se.elnolia.cello.nex.UI;
import se.elnolia.security.launcher.ApplicationFileInterface;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationListenerInterface;

/**
 * The tool services interface.
 */
public interface ToolServicesI extends Observer {

	/**
	 * Interface fields are implicitly public, static and final, so these keys are shared constants
	 * for every implementation.
	 */
	final static String HYPERNAME_FOR_CONT_VIEW = "Containment View";

	final static String HYPER_KEY_NEX = "NEX_NAME";

	/**
	 * Fully qualified class name given as a string, so this interface needs no compile-time
	 * dependency on that class.
	 */
	final static String MOPROPERTIES_CLASSNAME = "se.elnolia.cello.emt.moproperties.MoPropertiesEmbeddable";

	final static String LDNs_KEY = "LDNs";

	final static String SELECTED_ATTRIBUTES_KEY = "SELECTED_ATTRIBUTES";

	final static String MOCLASS_KEY = "MOCLASS";

	final static String MOACTION_KEY = "MOACTION";

	void addEmNotificationListener(EmNotificationListenerInterface listener);

	void removeEmNotificationListener(EmNotificationListenerInterface listener);

	List<String> getAvailableTools();

	Collection<String> getAvailableAlarmTools();

	Collection<String> getAvailableHyperTools();

	/**
	 * Get the EM trace log tool.
	 */
	Tool getEmTraceLog();

	/**
	 * Failures to start are reported as the checked StartFailureException.
	 */
	void startAlarmTool(final String objectName, final Properties configProps)
			throws StartFailureException;

	void startHyperTool(final String name, final Properties startSettings)
			throws StartFailureException;

	/**
	 * Start the internal or an external tool of any kind.
	 */
	void startTool(String name, Properties configProps)
			throws StartFailureException;

	/**
	 * The tool name is implied by the method, so only start settings are passed.
	 */
	void startSearchTool(Properties configProps) throws StartFailureException;

	/**
	 * Start the EM trace log tool.
	 */
	LogServices startEmTraceLogTool(Properties configProps)
			throws StartFailureException;

	/**
	 * Starts MoProperties tool.
	 */
	void startMoPropsTool(Properties configProps)
			throws StartFailureException;

	/**
	 * Starts AddMo tool.
	 */
	void startAddMoTool(Properties configProps)
			throws StartFailureException;

	/**
	 * Starts Help tool.
	 */
	void startHelpTool(Properties configProps)
			throws StartFailureException;

	HelpServiceI getHelpService();

	/**
	 * Starts MoTable tool.
	 */
	void startMoTableTool(Properties configProps)
			throws StartFailureException;

	/**
	 * 
	 * @param name
	 * @param configProps
	 * @param distractionFree
	 *            - indicates whether to open distraction free window or not
	 * @throws StartFailureException
	 */
	void startAnyTool(final String name, final Properties configProps,
			boolean distractionFree) throws StartFailureException;

	/**
	 * Declared to throw StartFailureException, so getting node services may require starting them.
	 */
	NodeServices getNodeServices() throws StartFailureException;

	/**
	 * Get any of the embedded custom applications.
	 */
	DestroyableEmbeddable getEmbeddedApplication(
			String embeddedApplicationClassName);

	/**
	 * Get the computer host name of the location hosting this instance of the
	 * application.
	 */
	String getHostName();

	/**
	 * Get the computer IP address of the location hosting this instance of the
	 * application.
	 */
	String getHostAddress();

	Collection<String> getStartedTools();

	void exitNex();

	void exitAllTools();

	void destroy();

	/**
	 * Replaces the node services instance that getNodeServices hands out.
	 */
	void setNodeServices(NodeServices nodeServicesStubTT);

	void setUI(UI ui);

	UI getUI();

	String getLauncherNameAndVersion();

	Collection<ApplicationFileInterface> getConfigurationFiles();

	ConfigurationI getConfiguration();

	/**
	 * Lets callers check the state before calling getNodeServices, which may throw.
	 */
	boolean isNodeServicesStarted();

	LauncherInterface getLauncher();

	/**
	 * Obtains UserPreferencesService object, which gives access to write and
	 * load preferences property file.
	 * 
	 * @return Userpreferences object
	 */
	UserPreferencesI getUserPreferences();

	/**
	 * This method is used to send notifications regarding modifications in
	 * nodes from embedded tools.
	 * 
	 * @param event
	 *            that will be sent
	 */
	void sendEmNotification(NexEvent event);

	/**
	 * Get a file as a byte[] from the application installation directory.
	 * 
	 * @param directory
	 *            - at the top level in the application directory
	 * @param fileName
	 *            - the name of the source file to get
	 * @return byte[]
	 */
	byte[] getFileInJarAsByteArray(String directory, String fileName);

}
