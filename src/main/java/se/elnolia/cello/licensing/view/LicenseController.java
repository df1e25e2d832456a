/*
 * Owns one license tab. It holds the launcher, parent and properties, obtains node services if
 * none were given, builds the table model for its LicenseType, and wires the LicenseView to the
 * key file, properties, refresh and hyper tool listeners. init does the node and model work on a
 * background thread and then builds the view on the Swing event dispatch thread with
 * invokeAndWait. destroy detaches the listeners, empties the component and clears the references.
 */
package se.elnolia.cello.licensing.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.cello.licensing.LicensingLogger;
import se.elnolia.cello.licensing.model.LicenseType;
import se.elnolia.cello.licensing.model.LicensingModelFactory;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * <p>
 * The LicenseController provides the GUI component for a license tab.
 * </p>
 * 
 *
 */
public class LicenseController {

	/**
	 * Set by init or by getComponent, and cleared by destroy.
	 */
	private LicenseView licView = null;
	/**
	 * Stays unchanged if model creation in init fails; the view is still built with it.
	 */
	private TableModel model;
	/**
	 * Supplied by the caller or fetched in initNodeServices, then passed on to the model factory
	 * and the key file listener.
	 */
	private NodeServices myNodeServices;
	private final LauncherInterface myLauncher;
	private final Launchable myParent;
	private final Properties myProperties;
	private LicenseType myType;
	private HyperToolParser myHyperToolParser;
	private DisplayKeyFileListener myDisplayKeyFileListener;
	private OpenPropsListener myOpenPropsListener;
	private RefreshListener myRefreshListener;

	/**
	 * Create Controller. Stores the launcher and node services and parses the
	 * hyper tool configuration.
	 * 
	 * @param properties
	 * @param parent
	 * @param launcher
	 * @param nodeServices
	 * @param type
	 */
	public LicenseController(Properties properties, Launchable parent,
			LauncherInterface launcher, NodeServices nodeServices,
			LicenseType type) {
		this.myLauncher = launcher;
		this.myParent = parent;
		this.myProperties = properties;
		this.myNodeServices = nodeServices;
		this.myType = type;
		this.myHyperToolParser = new HyperToolParser(properties);
	}

	/**
	 * Construct the GUI.
	 * 
	 * @return A Swing component
	 */
	public JComponent getComponent() {
		// Builds a view only if none exists yet, using whatever model init has set so far;
		// initView later assigns its own new view.
		if (licView == null) {
			licView = new LicenseView(model,
					myHyperToolParser.getHyperToolNames(), this.myType);
		}
		return licView.getComponent();
	}

	/**
	 * Fetches node services only when none were passed to the constructor. On failure it logs,
	 * shows a dialog and leaves myNodeServices null.
	 */
	private void initNodeServices() {
		LicensingLogger.logger().finer("Init NodeService");

		String myHost = myProperties.getProperty("HOST", "Host is not defined");
		// Read with Properties.get, which does not consult the Properties object's defaults the
		// way getProperty does.
		String myNodservicesConfig = (String) myProperties
				.get("NODESERVICES_CONFIG");

		try {
			if (myNodeServices == null) {
				myNodeServices = (NodeServices) LaunchHandler
						.getToolAsResource(myLauncher, myNodservicesConfig,
								myHost, myProperties, myParent);
			}
		} catch (Exception ce) {
			LicensingLogger.logger().log(Level.WARNING,
					"It was not possible to launch Node Services.\n"
							+ LicensingLogger.stackToString(ce));
			MessageDialogFactory.createMessageDialog("Node Connection Failure",
					"Failed to get a node connection. Not possible to fetch license information.",
					ce, false, null).setVisible(true);

		}

	}

	/**
	 * Initializes node services, model and view.
	 */
	public void init() {
		LicensingLogger.logger().fine("LicenseController: init");
		// Re-enters itself on a new thread when called from the event dispatch thread, because
		// node lookup and model creation can block; on that thread the else branch runs.
		if (SwingUtilities.isEventDispatchThread()) {
			// Run off the event dispatch thread.
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					init();
				}
			};
			new Thread(runner).start();
		} else {
			initNodeServices();
			// A model failure is reported but does not stop init, and initView still runs with
			// model left as it was.
			try {
				model = LicensingModelFactory.createModel(myNodeServices,
						this.myType);
			} catch (Exception e) {
				LicensingLogger.logger().warning(
						"Failed to create model for " + this.myType.tabName
								+ ". " + LicensingLogger.stackToString(e));
				MessageDialogFactory
						.createMessageDialog(
								"Problems occurred when creating the tab "
										+ this.myType.tabName,
								this.myType.tabName
										+ " might not be displayed correctly.",
								e, false, null).setVisible(true);
			}
			// Runs after model creation so that the view is built with the newly created model.
			initView(model);
			LicensingLogger.logger().fine("LicenseController: init done");
		}
	}

	/**
	 * Tells the view when to kill itself.
	 */
	public void destroy() {
		LicensingLogger.logger().fine("Destroying a Licensing Embeddable GUI");
		// The component is hidden, the listeners are removed and the component is emptied before
		// the references are dropped.
		licView.getComponent().setVisible(false);
		this.licView.removeKeyFileListener(myDisplayKeyFileListener);
		this.licView.removePropsListener(myOpenPropsListener);
		this.licView.removeRefreshListener(myRefreshListener);
		this.licView.getComponent().removeAll();

		this.myDisplayKeyFileListener = null;
		this.myOpenPropsListener = null;
		this.myRefreshListener = null;
		this.licView = null;
		this.model = null;
		this.myNodeServices = null;
		this.myType = null;
		this.myHyperToolParser = null;
	}

	/**
	 * Create and initialize the view (GUI).
	 * 
	 * @param model
	 */
	private void initView(final TableModel model) {
		// invokeAndWait builds the view on the event dispatch thread and blocks the background
		// init thread until that is done, so init finishes only after licView and its listeners
		// exist. init reaches this point only off the dispatch thread, which invokeAndWait
		// requires.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					licView = new LicenseView(model,
							myHyperToolParser.getHyperToolNames(),
							myType);
					myDisplayKeyFileListener = new DisplayKeyFileListener(
							myLauncher, myParent, myProperties, myNodeServices);
					licView.setKeyFileListener(myDisplayKeyFileListener);

					myOpenPropsListener = new OpenPropsListener(myLauncher,
							myParent, myProperties, licView);
					licView.setPropsListener(myOpenPropsListener);

					myRefreshListener = new RefreshListener();
					licView.setRefreshListener(myRefreshListener);

					// The view itself is passed as the ViewData, so the hyper tool listener
					// launches on whatever the view has selected at click time.
					licView.setHyperToolsListener(new HyperToolListener(
							myLauncher, myParent, myProperties, licView,
							myHyperToolParser.getHyperTools()));
				}
			});
		} catch (InterruptedException e) {
			LicensingLogger.logger().warning(
					"Interrupted during initializing license view."
							+ LicensingLogger.stackToString(e));
		} catch (InvocationTargetException e) {
			LicensingLogger.logger().warning(
					"InvocationTargetException when initializing license view"
							+ LicensingLogger.stackToString(e));
		}
	}

	/**
	 * An inner class, so it can replace the controller's model field and update licView directly.
	 */
	class RefreshListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			LicensingLogger.logger().fine(
					this.getClass().getName() + " refresh");
			// Builds a new model from the current node services and type on each refresh and swaps
			// it into the view, rather than updating the old model.
			model = LicensingModelFactory.createModel(myNodeServices,
					myType);
			licView.setModel(model);
		}
	}
}
