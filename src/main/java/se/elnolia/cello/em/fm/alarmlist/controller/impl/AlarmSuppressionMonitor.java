/*
 * Decides at construction whether to watch the node for alarm suppression, and if so polls it in
 * the background and drives the suppression indicator in the alarm list view. The constructor
 * gives the tool's configuration properties to AlarmSuppressionConfigurator, which supplies an MO
 * class and a display condition. When both are non-null, a short-lived thread creates a Timer
 * that, from six seconds after start and then every twenty seconds, searches all levels below
 * ManagedElement=1 for children of that class matching the condition. Each result goes to the
 * Swing event thread, where the view's label is swapped only when the on/off mode changes. destroy
 * cancels the timer and clears the configurator, which the timer-creating thread checks under the
 * same lock.
 */
package se.elnolia.cello.em.fm.alarmlist.controller.impl;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.Scope;
import se.elnolia.security.utils.EmLogger;

/**
 * Monitor that searches for display condition on a children MO of a certain MO class.
 * 
 */
public class AlarmSuppressionMonitor {

    /** Logger for tracing and debugging. */
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private AlarmListController alarmListController = null;
    private AlarmSuppressionConfigurator alarmSuppressionConfigurator = null;
    private String alarmSuppressionMoClass = null;
    private String displayCondition = null;
    private Timer moSearchingTimer;
    private Runnable moSearchingRunner;
    /**
     * Mirrors which label the view currently shows, so the view is touched only on a transition;
     * after construction it is read and written only inside the event-thread branch of
     * updateAlarmListView.
     */
    private AlarmSuppressedMode currentMode;
    private TimerTask searchTask = null;
    private final String rootMoLdn = "ManagedElement=1";
    /**
     * Resolved on the first search and then reused; if the lookup throws, it stays null and is
     * retried on the next poll.
     */
    private Mo rootMo = null;
    // Search for mos every 20 second
    private final int pollperiod = 20000;

    /**
     * Default constructor.
     */
    public AlarmSuppressionMonitor() {
    }

    /**
     * Creates a monitor instance.
     * 
     * @param controller
     *            The invoking AlarmListController instance.
     */
    public AlarmSuppressionMonitor(AlarmListController controller) {
        LOG.finer("AlarmSuppressionMonitor constructor.");

        alarmListController = controller;
        Properties props = alarmListController.getToolService().getConfiguration().getProperties();
        alarmSuppressionConfigurator = new AlarmSuppressionConfigurator();
        currentMode = AlarmSuppressedMode.OFF;

        alarmSuppressionConfigurator.setProperties(props);
        LOG.info("AlarmList started with: " + props);
        alarmSuppressionConfigurator.setController(alarmListController);
        // When the user gave no class, this looks up the default LDNs through the CM service right
        // now, so the constructor does node lookups; it gives null when none of those MOs exist.
        alarmSuppressionMoClass = alarmSuppressionConfigurator.getAlarmSuppressionMoClass();
        // Never null with the configurator shown: it returns either the user's condition, which
        // userSpecified guarantees non-null, or its fixed default.
        displayCondition = alarmSuppressionConfigurator.getDisplayCondition();

        String reason = "Reason:\nalarmSuppressionMoClass: " + alarmSuppressionMoClass
                + "\ndisplayCondition: " + displayCondition + "\nthat has been specified by user: "
                + alarmSuppressionConfigurator.isUserSpecified();

        // The class is resolved only once, here; if no default MO exists at this moment, no
        // monitoring happens for the life of this instance.
        if ((alarmSuppressionMoClass == null) || (displayCondition == null)) {
            // Not configured for alarm suppression.
            String text = "Alarm suppression monitor timer not started. \n " + reason;
            LOG.info(text);
        } else {
            // Start supervision timer of MOs.
            startTimer();
            String text = "Alarm suppression monitor timer started. \n " + reason;
            LOG.info(text);
        }
        LOG.finer("Exiting AlarmSuppressionMonitor constructor.");
    }

    // Search for any MO of class moClass that has children with query expression searchQuery.
    private Mo[] searchForMos(String moClass, String searchQuery) {
        LOG.finest("searchForMos(String moClass, String searchQuery), moClass is " + moClass
                + "searchQuery is: " + searchQuery);

        Mo[] mos = null;
        try {
            if (rootMo == null) {
                rootMo = alarmListController.getToolService().getNodeServices().getNode()
                        .getCmService().getMo(rootMoLdn);
            }
            // Scope.ALL_LEVELS searches the whole subtree under the root, not just its direct
            // children.
            mos = rootMo.getChildren(moClass, searchQuery, Scope.ALL_LEVELS, null);
        } catch (Exception e) {
            // A failed search gives null, which updateAlarmListView treats like no matches and so
            // switches the indicator off.
            mos = null;
            String reason = "Can not get children mos of the type: " + moClass + "   \n"
                    + e.getMessage();
            LOG.warning(reason);
        }

        LOG.finest("searchForMos(String moClass, String searchQuery), returning: " + mos);
        return mos;
    }

    // Change indicators in AlarmListView, update alarmSuppressedMode.
    private void updateAlarmListView(Mo mos[]) {
        // Called on the Timer thread; the call is re-posted to the event thread so Swing
        // components and currentMode are handled there only.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateAlarmListView(mos);
                }
            });
        } else {
            JLabel aLabel = null;
            // Example: mode OFF and two matching MOs set the icon and mode ON; a later poll with
            // two matches changes nothing; an empty or null result then sets the empty label and
            // mode OFF.
            if ((mos == null) || (mos.length == 0)) {
                // Should switch indicators OFF
                if (currentMode == AlarmSuppressedMode.ON) {
                    aLabel = alarmListController.getAlarmListView().readEmptyLabel();
                    currentMode = AlarmSuppressedMode.OFF;
                    alarmListController.getAlarmListView().setAlarmSuppressionLabel(aLabel);
                }
            } else {
                // Should switch indicators ON
                if (currentMode == AlarmSuppressedMode.OFF) {
                    aLabel = alarmListController.getAlarmListView().readAlarmSuppressedImageIcon();
                    currentMode = AlarmSuppressedMode.ON;
                    alarmListController.getAlarmListView().setAlarmSuppressionLabel(aLabel);
                }
            }
        }
    }

    // Check MOs for alarm suppressed mode
    private void checkForAlarmSuppressionOnNode() {

        // Runs on the Timer's own thread at each poll.
        Mo[] mos = searchForMos(alarmSuppressionMoClass, displayCondition);
        updateAlarmListView(mos);
    }

    private void startTimer() {
        LOG.entering();
        searchTask = new TimerTask() {
            @Override
            public void run() {
                checkForAlarmSuppressionOnNode();
            }
        };

        // The timer is created and scheduled in a separate thread.
        moSearchingRunner = new Runnable() {
            @Override
            public void run() {
                synchronized (AlarmSuppressionMonitor.this) {
                    if (alarmSuppressionConfigurator == null) {
                        return; // destroyed before the timer was made
                    }
                    // Timer.schedule with a period uses fixed delay, so each later run starts
                    // twenty seconds after the previous one was due, after a first delay of six
                    // seconds.
                    moSearchingTimer = new Timer();
                    // ALS: Local search first after 6 sec, normal delay 20 sec.
                    moSearchingTimer.schedule(searchTask, 6000, pollperiod);
                }
            }
        };
        // This helper thread ends once the timer is scheduled; the Timer runs tasks on its own
        // thread until cancelled.
        new Thread(moSearchingRunner, "moSearchingTimer for display condition").start();

        LOG.exiting();
    }

    /**
     * When we destroy the AlarmSuppressionMonitor instance.
     */
    public synchronized void destroy() {
        LOG.entering();

        // Still null if no timer was started or the helper thread has not run yet; since both hold
        // this object's lock, a destroy that wins leaves the helper to see the cleared
        // configurator and return.
        if (null != moSearchingTimer) {
            // Cancelling stops later runs; a search already running is allowed to finish.
            moSearchingTimer.cancel();
            LOG.finer("Destroyed: moSearchingTimer");
            moSearchingTimer = null;
        }

        if (alarmSuppressionConfigurator != null) {
            alarmSuppressionConfigurator = null;
        }
        LOG.exiting();
    }
}
