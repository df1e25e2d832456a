package se.elnolia.cello.em.fm.alarmlist.controller.impl;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import se.elnolia.cello.em.fm.alarmlist.AlarmList;
import se.elnolia.cello.em.fm.alarmlist.view.impl.AlarmListView;
import se.elnolia.cello.em.fm.common.config.ifc.Configuration;
import se.elnolia.cello.em.fm.common.config.ifc.PrintingService;
import se.elnolia.cello.em.fm.common.controller.ifc.ToolController;
import se.elnolia.cello.em.fm.common.details.controller.impl.DetailsController;
import se.elnolia.cello.em.fm.common.model.ifc.SelectedObjectInterface;
import se.elnolia.cello.em.fm.common.model.impl.EventType;
import se.elnolia.cello.em.fm.common.model.impl.NealAlarmParser;
import se.elnolia.cello.em.fm.common.model.impl.NonEditableSortedTableModel;
import se.elnolia.cello.em.fm.common.model.impl.RecordContent;
import se.elnolia.cello.em.fm.common.model.impl.Severity;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.FmError;
import se.elnolia.cello.em.fm.common.utils.impl.FmEvent;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;
import se.elnolia.cello.em.fm.common.utils.impl.TimeConverter;
import se.elnolia.cello.em.fm.common.view.impl.AbstractActions;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.neal.fm.Alarm;
import se.elnolia.cello.neal.fm.FmService;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.utils.EmLogger;

/**
 * The controller of the Alarm List tool, which displays all current alarms of
 * a node. <br>
 * <br>
 * 
 * <div>The following functionality is provided:</div>
 *             <ul><li>Display all current alarms.</li>
 *             <li>Display the number of displayed alarms, the last update and an alarm summary per severity.</li>
 *             <li>Refresh the displayed information.</li>
 *             <li>View alarm details.</li>
 *             <li>Export the displayed data.</li>
 *             <li>Print the alarms and set up the page.</li>
 *             <li>Start other tools from the Alarm List tool for further analysis of the selected alarm.</li>
 *             <li>Filter alarm event types.</li>
 *             <li>Beep on new critical communication or environmental alarms.</li>
 *             <li>View alarm information from ALEX.</li></ul>
 * <br>
 * <h2>The controller part of the MVC-pattern</h2>
 * <br>
 * The view (AlarmListView) is only handling the view and the model
 * (NonEditableSortedTableModel) is handling the data.<br>
 * <br>
 * The controller ties together the view and the model:
 * <ul><li>Listens to user commands (i.e. action events) and changes the model and/or the view accordingly.</li>
 * <li>Receives alarm notifications from the AlarmListener and updates the model.</li>
 * <li>Updates the view on the event dispatch thread.</li>
 * <li>Performs an initial build of the alarm list.</li></ul>
 */
public class AlarmListController implements SelectedObjectInterface, ToolController {

    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    enum Action {
        BRING2FRONT, CREATE_VIEW, EXIT, UPDATE_TABLE
    }

    private static final Dimension DEFAULT_DIMENSION = new Dimension(800, 500);

    /**
     * Template of zero counts shared by all instances and copied by getSummary. Every Severity a
     * row can carry needs an entry here, because getSummary adds one to the existing count.
     */
    private static final EnumMap<Severity, Integer> SUMMARY_CLEAR = new EnumMap<>(
            Severity.class);

    private AlarmListener alarmListener;

    private AlarmListView view;

    private DetailsController detailsController;

    private FmService fmService;

    private NealAlarmParser parser;

    private NonEditableSortedTableModel model;

    private ToolService toolService;

    private AlarmSuppressionMonitor alarmSuppressionMonitor;

    private Beeper beeper;

    protected PrintingService printingService = null;

    private Launchable alarmList = null;

    public AlarmListController(final Launchable launchable,
            ToolService toolService) {

        // Each constructor call writes the same zeros again, so building a second controller
        // leaves the template unchanged.
        SUMMARY_CLEAR.put(Severity.CLEARED, Integer.valueOf(0));
        SUMMARY_CLEAR.put(Severity.CRITICAL, Integer.valueOf(0));
        SUMMARY_CLEAR.put(Severity.INDETERMINATE, Integer.valueOf(0));
        SUMMARY_CLEAR.put(Severity.MAJOR, Integer.valueOf(0));
        SUMMARY_CLEAR.put(Severity.MINOR, Integer.valueOf(0));
        SUMMARY_CLEAR.put(Severity.UNKNOWN_SEVERITY, Integer.valueOf(0));
        SUMMARY_CLEAR.put(Severity.WARNING, Integer.valueOf(0));

        detailsController = null;
        printingService = null;
        alarmList = null;

        this.toolService = toolService;
        alarmList = launchable;
    }

    public ToolService getToolService() {
        return toolService;
    }

    /**
     * Runs the setup steps in order. Model, parser and beeper are created first because the queued
     * CREATE_VIEW and the alarm processing use them. If the fm service cannot be obtained, no
     * alarms are loaded and no listener is started.
     */
    @Override
    public void init() {
        LOG.info("Initializing alarm list controller and view...");

        model = new NonEditableSortedTableModel(FmType.ALARM_LIST);
        parser = new NealAlarmParser();
        beeper = new Beeper();

        // Set up GUI. Must run on Event Dispatch Thread.
        SwingUtilities.invokeLater(new GuiThread(Action.CREATE_VIEW));

        // Setup alarm fm.service

        try {
            fmService = toolService.getNodeServices().getNode().getFmService();
        } catch (Exception e) {
            // The view may not exist yet because CREATE_VIEW only runs later on the event dispatch
            // thread; getView then returns null.
            FmError.NODE_SERVICES_NOT_AVAILABLE.displayError(getView(), e);
            return; // Rest of init is dependent on the fm.service, no point in
                    // running it.
        }

        // Setup listener

        alarmListener = new AlarmListener(this, fmService);

        // Process any existing alarm list

        processAlarmList();
        // invokeLater runs tasks in the order they were queued, so this refresh runs after
        // CREATE_VIEW has built the view. Existing alarms are loaded before the subscription
        // starts, and changes that arrive later are applied on top of them.
        SwingUtilities.invokeLater(new GuiThread(Action.UPDATE_TABLE));

        // Start listening to any fm.service events

        alarmListener.startListening();

        // Create an Alarm Suppression monitor

        alarmSuppressionMonitor = new AlarmSuppressionMonitor(this);
    }

    @Override
    public void bringGuiToFront() {
        // Off the event dispatch thread this queues BRING2FRONT, which calls this method again on
        // that thread and then takes the first branch.
        if (SwingUtilities.isEventDispatchThread()) {
            view.bringToFront();
        } else {
            SwingUtilities.invokeLater(new GuiThread(Action.BRING2FRONT));
        }
    }

    @Override
    public RecordContent getSelectedObject() {
        return model.getRow(view.getSelectedRow());
    }

    public void disposeDetailWindow() {
        detailsController = null;
    }

    public JFrame getView() {
        // Null before CREATE_VIEW has run and after exit.
        return view == null ? null : view.getView();
    }

    public AlarmListView getAlarmListView() {
        return view;
    }

    // Invoked by the alarmListener when a new alarm has been received from neal
    // and needs to be added to the model

    public void addAlarm(final Alarm alarm) {

        // May be called from the notification thread. The model changes here and the view refresh
        // is queued for the event dispatch thread.
        RecordContent recordContent = parser.parse(alarm);

        if (recordContent.isOk()) {
            model.addRow(recordContent);
            SwingUtilities.invokeLater(new GuiThread(Action.UPDATE_TABLE));
            beeper.newAlarm(recordContent);
        } else {
            // A notification that fails to parse is only logged, whereas the initial load shows an
            // error dialog.
            LOG.info("Received an alarm notification with a faulty alarm.");
        }
    }

    // Invoked by the alarmListener when a changed alarm has been received from neal
    // and needs to be updated in the model

    public void updateAlarm(Alarm alarm) {
        // A change is applied as remove plus add. Every row with this alarm id is dropped first.
        // If the new data does not parse, no row for the alarm is left, and a changed critical
        // alarm can trigger a beep again.
        removeAlarm(alarm);
        addAlarm(alarm);
    }

    // Invoked by the alarmListener when an alarm should be removed from the
    // model

    public void removeAlarm(Alarm alarm) {

        String alarmId = alarm.getAlarmId();

        // An alarm without an id removes nothing. Every row with a matching id is removed, and one
        // refresh is queued per removed row.
        if (alarmId != null) {
            int rows = model.getNonFilteredRowCount();
            // Iterate backwards so removing a row does not shift the rows still to be checked
            for (int i = rows - 1; i >= 0; i--) {
                RecordContent recordContent = model.getNonFilteredRow(i);
                if (alarmId.equals(recordContent.get(LogPart.ALARM_ID))) {
                    model.removeRow(i);
                    SwingUtilities.invokeLater(new GuiThread(Action.UPDATE_TABLE));
                }
            }
        }
    }

    // Invoked by the alarmListener when the alarm list should be rebuilt in the
    // model

    public void rebuildAlarmList() {
        // Used for a rebuild notification, a lost subscription and the Refresh action. The rows
        // are cleared so that reloading does not duplicate them.
        model.removeAllRows();
        processAlarmList();
        SwingUtilities.invokeLater(new GuiThread(Action.UPDATE_TABLE));
    }

    @Override
    public void rowSelected() {
        // Publishes the selected alarm as properties in an ALARM_SELECTED notification from the
        // launching AlarmList.
        RecordContent recordContent = getSelectedObject();
        ((AlarmList) alarmList).sendEmNotification(
                FmEvent.ALARM_SELECTED,
                recordContent.getAsProperties(), this);
    }

    // Converts the fm.service's internal alarm list into the model's record
    // content format for display.

    private void processAlarmList() {

        LOG.info("Processing alarm list...");

        // Rows are added without a model update; each caller queues UPDATE_TABLE afterwards. Each
        // loaded alarm also goes through the beeper, so a load that contains a qualifying critical
        // alarm can beep.
        Alarm[] alarms = fmService.getAlarmList();

        for (Alarm alarm : alarms) {

            RecordContent recordContent = parser.parse(alarm);

            if (recordContent.isOk()) {
                model.addRowNoUpdate(recordContent);
                beeper.newAlarm(recordContent);
            } else {
                // Shows one error dialog per alarm that fails to parse.
                FmError.XML.displayError(getView(), null);
            }
        }
    }

    // Updates the view to reflect the current model. Must be done on the
    // event dispatch thread, hence the GuiThread.

    private void updateView() {

        // Sorts before the counts are taken. setNoOfAlarms receives the total row count and the
        // row count left after filtering.
        view.sortTable();
        view.setNoOfAlarms(model.getNonFilteredRowCount(), model.getRowCount());
        view.setTimeStamp(new TimeConverter().getCurrentTime());
        view.setAlarmSummary(getSummary());

        // The test notification is sent only when the launcher is an AlarmList.
        if (alarmList instanceof AlarmList) {
            ((AlarmList) alarmList).sendEmNotification(
                    GuiTestEventTypes.ALARMLIST_UPDATED, null, this);
        }
    }

    // Returns a summary of the current alarm list

    private EnumMap<Severity, Integer> getSummary() {

        // Starts from a copy of the zero template and counts only rows that pass the filter. For
        // example, two visible critical rows and one visible minor row give CRITICAL=2, MINOR=1
        // and 0 for the rest.
        EnumMap<Severity, Integer> summary = new EnumMap<Severity, Integer>(
                SUMMARY_CLEAR);
        List<RecordContent> data = model.getVisibleData();

        for (RecordContent recordContent : data) {
            Severity severity = (Severity) recordContent
                    .get(LogPart.PERCEIVED_SEVERITY);
            summary.put(severity,
                    Integer.valueOf(summary.get(severity).intValue() + 1));
        }

        return summary;
    }

    // Closes the main window and takes care of any cleanup such as the
    // detailed alarm information (which is a sub window)

    private void exit() {
        LOG.info("Closing Alarm List main window...");
        // Cleanup touches Swing, so off the event dispatch thread it is queued as EXIT. The
        // details window is closed before the main window, the subscription is cancelled so no
        // further alarms reach the model, and the launcher is told last.
        if (SwingUtilities.isEventDispatchThread()) {
            if (detailsController != null) {
                detailsController.exit();
            }
            view.disposeWindow();
            // The monitor and the listener are null when init returned early because the fm
            // service was unavailable.
            if (alarmSuppressionMonitor != null) {
                alarmSuppressionMonitor.destroy();
            }
            if (alarmListener != null) {
                alarmListener.stopListening();
            }

            detailsController = null;
            view = null;
            alarmList.exit();

            LOG.info("Alarm List Tool closed.");
        } else {
            SwingUtilities.invokeLater(new GuiThread(Action.EXIT));
        }
    }

    private void addHyperToolActionsToView() {
        List<Configuration.Tool> hyperTools = toolService.getConfiguration()
                .getHyperTools();
        // With no hyper tools configured, no actions are added. This runs before view.init during
        // CREATE_VIEW.
        if (!hyperTools.isEmpty()) {
            ArrayList<javax.swing.Action> hyperToolActions = new ArrayList<javax.swing.Action>(
                    hyperTools.size());
            for (Configuration.Tool hyperTool : hyperTools) {
                HyperToolAction hyperToolAction = new HyperToolAction(hyperTool.getName(), hyperTool.getConfigFile());
                hyperToolActions.add(hyperToolAction);
            }
            view.addHyperToolActions(hyperToolActions);
        }
    }

    // GUI ACTIONS

    class WindowClosingListener extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            exit();
        }
    }

    class HyperToolAction extends AbstractActions.AbstractHyperToolAction {

        private static final long serialVersionUID = 1L;

        public HyperToolAction(String name, String configFile) {
            super(name, configFile);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Launches the configured tool with the selected alarm's managed object instance
            // passed in the LDNs property.
            RecordContent row = getSelectedObject();
            String ldn = (String) row.get(LogPart.MANAGED_OBJECT_INSTANCE);
            Properties props = toolService.getConfiguration().getSupersedingProperties();
            props.setProperty("LDNs", ldn);
            toolService.launchTool(cfgFileName, toolName, props);
        }
    }

    class CloseAction extends AbstractActions.AbstractCloseAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            exit();
        }
    }

    class DetailsAction extends AbstractActions.AbstractDetailsAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only one details window exists at a time. Later clicks refresh it until
            // disposeDetailWindow clears the reference.
            if (detailsController == null) {
                detailsController = new DetailsController(FmType.ALARM_LIST, AlarmListController.this, toolService);
                detailsController.createView();
            } else {
                detailsController.refreshView();
            }
        }
    }

    class ExportAction extends AbstractActions.AbstractExportAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            super.export(FmType.ALARM_LIST, view, model);
        }
    }

    class FilterAction extends AbstractActions.AbstractFilterAction {

        private static final long serialVersionUID = 1L;

        public FilterAction(EventType eventType) {
            super(eventType.PRESENTATION_STRING);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // The filter state is read from the view and applied to the model, then the counts and
            // summary are refreshed.
            model.setFilter(view.getFilter());
            SwingUtilities.invokeLater(new GuiThread(Action.UPDATE_TABLE));
        }
    }

    class HelpOnAlarmAction extends AbstractActions.AbstractHelpOnAlarmAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            RecordContent row = getSelectedObject();
            // The specific problem text of the selected alarm is used as the help document.
            String helpDoc = (String) row.get(LogPart.SPECIFIC_PROBLEM);
            toolService.displayAlexHelp(helpDoc, "");
        }
    }

    class PageSetupAction extends AbstractActions.AbstractPageSetupAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            super.pageSetup(view, toolService);
        }
    }

    class PrintAction extends AbstractActions.AbstractPrintAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            super.print(view.getTable(), toolService);
        }
    }

    class RefreshAction extends AbstractActions.AbstractRefreshAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            rebuildAlarmList();
        }
    }

    class SoundAction extends AbstractActions.AbstractSoundAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            // The source is a toggle button, and its selected state switches sound on or off.
            AbstractButton abstractButton = (AbstractButton) event.getSource();
            beeper.setBeepState(abstractButton.getModel().isSelected());
        }
    }

    // FEATURES

    class Beeper {

        private boolean soundOn = false;

        private boolean preventBeep = false; // ensures we cannot beeeeeep more than once every 10 seconds

        private Timer delayedStartTimer; // 200 milliseconds

        private Timer preventBeepTimer; // 10 seconds

        Beeper() {

            // Swing timers repeat by default, so the handler stops the timer to get a single beep
            // 200 ms after start.
            delayedStartTimer = new Timer(200, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    LOG.fine("Start timer has expired and there should be a beeeeeep.");
                    delayedStartTimer.stop();
                    Toolkit.getDefaultToolkit().beep();
                }
            });

            // Clears the 10 second block after one period. Three qualifying alarms within 10
            // seconds give one beep.
            preventBeepTimer = new Timer(10000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    preventBeepTimer.stop();
                    preventBeep = false;
                }
            });
        }

        void newAlarm(RecordContent recordContent) {

            LOG.fine("A new alarm has been raised, let's check if it qualifies for a beeeeeep.");

            // Only critical communication or environmental alarms beep, only while sound is on,
            // and not while the block is set.
            if (soundOn && !preventBeep) {
                if (((Severity) recordContent.get(LogPart.PERCEIVED_SEVERITY)) == Severity.CRITICAL) {
                    EventType eventType = (EventType) recordContent.get(LogPart.EVENT_TYPE);
                    if (eventType == EventType.COMMUNICATIONS_ALARM || eventType == EventType.ENVIRONMENTAL_ALARM) {
                        LOG.fine("Yezzz it is qualified for a beeeeeep.");
                        preventBeep = true;
                        preventBeepTimer.start();
                        delayedStartTimer.start();
                    }
                }
            }
        }

        void setBeepState(boolean soundOn) {
            // Turning sound off cancels a pending beep and the block, so turning it on again can
            // beep at once.
            if (!soundOn) {
                delayedStartTimer.stop();
                preventBeepTimer.stop();
                preventBeep = false;
            }
            this.soundOn = soundOn;
        }
    }

    class GuiThread implements Runnable {

        private Action action;

        GuiThread(final Action action) {
            this.action = action;
        }

        /**
         * Only ever posted through invokeLater, so every action runs on the event dispatch thread.
         */
        public void run() {

            switch (action) {
                case BRING2FRONT:
                    bringGuiToFront();
                    break;
                case CREATE_VIEW:

                    // The view is built here rather than in init so that Swing components are
                    // created on the event dispatch thread. The model is attached after all
                    // actions are wired.
                    view = new AlarmListView(toolService);

                    addHyperToolActionsToView();

                    view.init(DEFAULT_DIMENSION);
                    view.addRowSelectedListener(AlarmListController.this);


                    view.addWindowClosingListener(new WindowClosingListener());
                    view.addCloseAction(new CloseAction());
                    view.addDetailsAction(new DetailsAction());
                    view.addExportAction(new ExportAction());
                    view.addFilterCommunicationAction(new FilterAction(EventType.COMMUNICATIONS_ALARM));
                    view.addFilterEnvironmentalAction(new FilterAction(EventType.ENVIRONMENTAL_ALARM));
                    view.addFilterEquipmentAction(new FilterAction(EventType.EQUIPMENT_ALARM));
                    view.addFilterProcessingErrorAction(new FilterAction(EventType.PROCESSING_ERROR_ALARM));
                    view.addFilterQosAction(new FilterAction(EventType.QUALITY_OF_SERVICE_ALARM));
                    view.addHelpOnAlarmAction(new HelpOnAlarmAction());
                    view.addPageSetupAction(new PageSetupAction());
                    view.addPrintAction(new PrintAction());
                    view.addRefreshAction(new RefreshAction());
                    view.addSoundAction(new SoundAction());

                    view.setModel(model);

                    LOG.info("Alarm List controller and view are initialized.");

                    break;
                case EXIT:
                    exit();
                    break;
                case UPDATE_TABLE:
                    updateView();
                    break;
                default:
                    // Only reached if Action gains a value that has no case here.
                    LOG.severe("Unhandled GUI action: " + action.name());
            }
        }
    }
}
