/*
 * Keeps one icon per configured state MO entry in step with the node, where each entry names an MO
 * class, a display condition, an icon file in a jar and a tooltip. The constructor builds
 * imageless default icons and starts a background timer. Each poll searches the node's MO tree
 * once per entry and shows the jar icon when any MO matches, or the default icon otherwise. Images
 * and icons are cached by icon file name. destroy stops polling and drops the caches, and it holds
 * the same lock as the refresh and the timer creation.
 */
package se.elnolia.cello.nex.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.swing.ImageIcon;

import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.Scope;
import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.StateMoParams;
import se.elnolia.cello.nex.toolservices.ToolServicesI;

public class NodeStateUpdater {

	/**
	 * Boolean.getBoolean is true only when the system property of that name is set to "true",
	 * ignoring case.
	 */
	private final boolean DISABLE_EMAS_JAR_DOWNLOAD = Boolean
			.getBoolean("DISABLE_EMAS_JAR_DOWNLOAD");
	private ToolServicesI myToolService;
	private StateMoParams[] myStateMoParams = null;
	private Timer moSearchingTimer;
	private Runnable moSearchingRunner;
	private TimerTask searchTask;

	private Map<String, NodeStateIcon> cachedIcons = null;
	private Map<String, ImageIcon> cachedIconImages = null;
	private Map<String, NodeStateIcon> cachedDefaultIcons = null;

	private NodeStateIcon[] nodeStateIcons;
	/**
	 * Every search starts from this MO and covers all levels below it.
	 */
	private final String rootMoLdn = "ManagedElement=1";
	private Mo rootMo = null;
	private boolean showWarning = true;
	/**
	 * Milliseconds between refreshes; the first refresh runs 6000 ms after the timer is created.
	 */
	private final int pollperiod = 20000;
	
	/**
	 * Leaves every field null, so there are no icons and no timer.
	 */
	public NodeStateUpdater() {
	}

	public NodeStateUpdater(ToolServicesI aToolService) {
		NexLog.logger().finer("NodeStateUpdater constructor.");
		myToolService = aToolService;

		// Start making icon related stuff.
		ConfigurationI aConfig = myToolService.getConfiguration();
		myStateMoParams = aConfig.getStateMoParams();
		cachedIcons = new HashMap<String, NodeStateIcon>();
		cachedIconImages = new HashMap<String, ImageIcon>();

		// With no entries there is no array, no default icons and no timer, so getNodeStateIcons
		// returns null.
		if ((myStateMoParams != null) && (myStateMoParams.length > 0)) {
			nodeStateIcons = new NodeStateIcon[myStateMoParams.length];

			// Decorate them:
			makeDefaultIcons();

			// Start the Icon updater timer.
			startTimer();
		}
		NexLog.logger().finer("Exiting NodeStateUpdater constructor.");
	}

	private void makeDefaultIcons() {
		NexLog.logger().entering(this.getClass().getName(),
				"makeDefaultIcons()");

		if (myStateMoParams == null) {
			NexLog.logger().finer("myStateMoParmas was null. Returning here.");
			return;
		}

		int aSize = myStateMoParams.length;
		cachedDefaultIcons = null;
		cachedDefaultIcons = new HashMap<String, NodeStateIcon>();
		NodeStateIcon anIcon = null;
		String anIconFileName = null;
		String aToolTipString = "";
		// Entry i's default icon holds an empty ImageIcon and entry i's tooltip, goes into slot i,
		// and is keyed by its icon file name; if two entries share a file name, the later entry's
		// icon stays in the map.
		for (int i = 0; i < aSize; i++) {
			anIconFileName = myStateMoParams[i].getIcon();
			aToolTipString = myStateMoParams[i].getToolTip();
			anIcon = new NodeStateIcon(new ImageIcon(), aToolTipString);
			cachedDefaultIcons.put(anIconFileName, anIcon);
			nodeStateIcons[i] = anIcon;
		}
		NexLog.logger().exiting(this.getClass().getName(), "makeDefaultIcons()");
	}

	private Mo[] searchForMos(final String aMoClass,
			final String aDisplayCondition) {
		NexLog.logger()
				.finest("searchForMos(String moClass, String searchQuery), moClass is "
						+ aMoClass
						+ "searchQuery is: "
						+ aDisplayCondition);

		// Null means the search could not run, and callers treat it the same as no match.
		if ((null == myToolService) || !myToolService.isNodeServicesStarted()) {
			NexLog.logger()
					.finest(
							"searchForMos returning null. ToolService not initialized.");
			return null;
		}
		Mo[] resultMos = null;
		// The root MO is looked up again on each search; any exception is logged as a warning and
		// makes the result null.
		try {
			rootMo = myToolService.getNodeServices().getNode()
					.getCmService().getMo(rootMoLdn);
			resultMos = rootMo.getChildren(aMoClass, aDisplayCondition,
					Scope.ALL_LEVELS, null);
		} catch (Exception e) {
			resultMos = null;
			String reason = new String("Can not get children mos of the type: "
					+ aMoClass
					+ "   \n" + e.getMessage());
			NexLog.logger().warning(reason);
		}

		NexLog.logger().finest(
				"searchForMos(String moClass, String searchQuery), returning: "
						+ resultMos);
		return resultMos;
	}

	private synchronized NodeStateIcon getCurrentIcon(
			final StateMoParams stateMoParams) {
		if (NexLog.logger().isLoggable(Level.FINEST)) {
			NexLog.logger().entering(this.getClass().getName(),
					"getCurrentIcon(StateMoParams moParams)", stateMoParams);
		}

		String anIconFileName = stateMoParams.getIcon();
		NodeStateIcon anIconOnState = null;
		NodeStateIcon aCurrentIcon = null;
		Mo[] resultMos = searchForMos(stateMoParams.getMoClass(),
				stateMoParams.getDisplayCondition());
		boolean isDisplayConditionCurrentlySatisfied = false;
		// A non-empty result means the display condition currently holds.
		if ((resultMos != null) && (resultMos.length > 0)) {
			isDisplayConditionCurrentlySatisfied = true;
		} else {
			isDisplayConditionCurrentlySatisfied = false;
		}

		if (isDisplayConditionCurrentlySatisfied) {
			// Get from local cache.
			anIconOnState = cachedIcons.get(anIconFileName);
			if (null == anIconOnState) {
				anIconOnState = makeNodeStateIconForStateMo(stateMoParams);
				cachedIcons.put(anIconFileName, anIconOnState);
			}
			aCurrentIcon = anIconOnState;
		} else {
			// Falls back to the default that makeDefaultIcons stored for this file name.
			aCurrentIcon = cachedDefaultIcons.get(anIconFileName);
		}
		if (NexLog.logger().isLoggable(Level.FINEST)) {
			NexLog.logger()
					.exiting(
							this.getClass().getName(),
							"getCurrentIcon(StateMoParams moParams)",
							aCurrentIcon);
		}
		return aCurrentIcon;
	}

	private NodeStateIcon makeNodeStateIconForStateMo(
			StateMoParams stateMoParams) {
		NexLog.logger().entering(this.getClass().getName(),
				"makeNodeStateIconForStateMo(StateMoParams moParams)",
				stateMoParams);
		
		NodeStateIcon anIcon = null;
			String anIconFileName = stateMoParams.getIcon();
			String aToolTipString = stateMoParams.getToolTip();
			String anIconJarFileName = stateMoParams.getIconJarFile();
			ImageIcon anIconImage = null;
			try {
				// Images have their own cache keyed by file name, and the tool service reads the
				// named jar only on a miss.
				anIconImage = cachedIconImages.get(anIconFileName);
				if (anIconImage == null) {
					anIconImage = new ImageIcon(
						myToolService.getFileInJarAsByteArray(
								anIconFileName, anIconJarFileName));
					cachedIconImages.put(anIconFileName, anIconImage);
				}
			} catch (Exception e) {
				String reason = new String("Can not read the icon file: "
						+ anIconFileName + "\n in the jar file: "
						+ anIconJarFileName + "\n " + e.getMessage());
				NexLog.logger().log(Level.WARNING, reason);
			}
			// Add the decorations.
			anIcon = new NodeStateIcon(anIconImage, aToolTipString);

		NexLog.logger().exiting(this.getClass().getName(),
				"makeNodeStateIconForStateMo(StateMoParams moParams)", anIcon);
		return anIcon;
	}

	private synchronized void refreshAllCurrentIcons() {
		if (NexLog.logger().isLoggable(Level.FINEST)) {
			NexLog.logger().entering(this.getClass().getName(),
					"refreshAllCurrentIcons()");
		}
		// This also covers the state after destroy, which nulls nodeStateIcons, so a pending timer
		// run does nothing.
		if ((myStateMoParams == null) || (myStateMoParams.length == 0)
				|| (nodeStateIcons == null) || (myToolService == null)
				|| !myToolService.isNodeServicesStarted()) {
			String reason = new String(
					"No stateMoParams or tool service is not ready.");
			// Warn only once.
			if (showWarning) {
				showWarning = false;
				NexLog.logger().log(Level.WARNING, reason);
				return;
			} else {
				return;
			}
		}
		NodeStateIcon anIcon = null;
		StateMoParams p = null;
		for (int i = 0; i < myStateMoParams.length; i++) {
			p = myStateMoParams[i];
			anIcon = getCurrentIcon(p);
			// Slot i always tracks entry i, the same order makeDefaultIcons used.
			nodeStateIcons[i] = anIcon;
		}
		if (NexLog.logger().isLoggable(Level.FINEST)) {
			NexLog.logger().exiting(this.getClass().getName(),
					"refreshAllCurrentIcons()");
		}
	}

	private void startTimer() {
		NexLog.logger().entering(this.getClass().getName(), "startTimer()");

		searchTask = new TimerTask() {
			@Override
			public void run() {
				refreshAllCurrentIcons();
			}
		};

		// Timer creation runs on a short-lived thread under the same lock as destroy: it skips
		// scheduling if destroy has already cleared nodeStateIcons, and otherwise sets
		// moSearchingTimer so that destroy can cancel it.
		moSearchingRunner = new Runnable() {
			public void run() {
				synchronized (NodeStateUpdater.this) {
					if (null == nodeStateIcons) {
						return; // destroyed before the timer was made
					}
					moSearchingTimer = new Timer();
					// A TimerTask can be scheduled only once; scheduling searchTask a second time
					// would throw IllegalStateException.
					moSearchingTimer.schedule(searchTask, 6000, pollperiod);
				}
			}
		};
		new Thread(moSearchingRunner, "moSearchingTimer for display condition")
				.start();

		NexLog.logger().exiting(this.getClass().getName(), "startTimer()");
	}

	/**
	 * Cancelling the timer stops future runs, and clearing nodeStateIcons makes any refresh
	 * already waiting on the lock return early.
	 */
	public synchronized void destroy() {
		NexLog.logger().entering(this.getClass().getName(), "destroy()");
		if (null != moSearchingTimer) {
			moSearchingTimer.cancel();
			NexLog.logger().log(Level.FINER, "Destroyed: moSearchingTimer");
			moSearchingTimer = null;
		}
		cachedIcons = null;
		cachedDefaultIcons = null;
		nodeStateIcons = null;
		NexLog.logger().exiting(this.getClass().getName(), "destroy()");
	}

	/**
	 * Returns, without locking, the array that the timer thread rewrites in place; it is null when
	 * there are no entries or after destroy.
	 */
	public NodeStateIcon[] getNodeStateIcons() {
		return nodeStateIcons;
	}

}
