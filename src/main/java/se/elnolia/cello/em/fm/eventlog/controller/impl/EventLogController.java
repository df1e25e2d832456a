/*
 * Drives the event log window by reading event records from an XML log file at a configured URL
 * into a sortable table model that a Swing view displays. Work that touches the view goes onto the
 * Swing event thread through GuiThread, which carries one Action. Methods called from another
 * thread re-queue themselves there. init must run once after construction: it queues view
 * creation, parses the log on the calling thread, then queues the table update. Refresh repeats
 * the parse and update, and exit closes the detail window, then the main window, then the launched
 * tool.
 */
package se.elnolia.cello.em.fm.eventlog.controller.impl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import se.elnolia.cello.em.fm.common.config.ifc.LogConfiguration;
import se.elnolia.cello.em.fm.common.config.ifc.PrintingService;
import se.elnolia.cello.em.fm.common.controller.ifc.LogToolController;
import se.elnolia.cello.em.fm.common.details.controller.impl.DetailsController;
import se.elnolia.cello.em.fm.common.model.ifc.SelectedObjectInterface;
import se.elnolia.cello.em.fm.common.model.impl.LogFileParser;
import se.elnolia.cello.em.fm.common.model.impl.NonEditableSortedTableModel;
import se.elnolia.cello.em.fm.common.model.impl.RecordContent;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.FmError;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.TimeConverter;
import se.elnolia.cello.em.fm.common.view.impl.AbstractActions;
import se.elnolia.cello.em.fm.eventlog.EventLog;
import se.elnolia.cello.em.fm.eventlog.view.impl.EventLogView;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.utils.EmLogger;

/**
 * The Class EventLogController.
 * 
 */
public class EventLogController implements SelectedObjectInterface, LogToolController {

    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    /**
     * Tasks that GuiThread can run on the event thread; each value has its own branch in
     * GuiThread.run.
     */
    enum Action {
        BRING2FRONT, CREATE_VIEW, EXIT, UPDATE_TABLE
    }

    /**
     * Initial window size handed to view.init: 800 pixels wide and 500 high.
     */
    private static final Dimension DEFAULT_DIMENSION = new Dimension(800, 500);

    /**
     * Created on the event thread by the CREATE_VIEW task and set to null by exit, so it is null
     * before that task runs and after the window closes.
     */
    private EventLogView view;

    /**
     * Allows one details window at a time: null means the next Details action creates a new
     * controller, otherwise the existing one is refreshed.
     */
    private DetailsController detailsController = null;

    /**
     * Created in init before any task is queued, so view creation and parsing both use this same
     * instance; refresh clears and refills it.
     */
    private NonEditableSortedTableModel model;

    private ToolService toolService;
    
    private LogConfiguration logConfiguration;
        
    protected PrintingService printingService = null;

    /**
     * The launched tool; exit hands control back to it after the windows are gone, and updateTable
     * notifies it only when it is an EventLog.
     */
    private Launchable eventLog = null;

    /**
     * Creates the controller.
     * 
     * @param launchable the launched event log tool
     * @param toolService the tool service
     * @param logConfig the log configuration
     */
    public EventLogController(Launchable launchable, ToolService toolService, LogConfiguration logConfig) {
        this.toolService = toolService;
        this.eventLog = launchable;
        this.logConfiguration = logConfig;
    }

    /**
     * The two invokeLater calls run in the order they were queued, so the view exists before
     * UPDATE_TABLE uses it. The parse between them runs on the caller's thread, so an error dialog
     * gets a null parent if the view is not yet built.
     */
    public void init() {
        LOG.info("Initializing event log controller and view...");
        model = new NonEditableSortedTableModel(FmType.EVENT);

        SwingUtilities.invokeLater(new GuiThread(Action.CREATE_VIEW));
        processLog(); // this updates the model
        SwingUtilities.invokeLater(new GuiThread(Action.UPDATE_TABLE));

    }

    /**
     * Off the event thread this queues BRING2FRONT, whose task calls this method again, now on the
     * event thread, so the view is only touched there.
     */
    public void bringGuiToFront() {
        if (SwingUtilities.isEventDispatchThread()) {
            view.bringToFront();
        } else {
            SwingUtilities.invokeLater(new GuiThread(Action.BRING2FRONT));
        }
    }

    /**
     * The view's selected row index is passed straight to the model's getRow.
     */
    public RecordContent getSelectedObject() {
      return model.getRow(view.getSelectedRow());
    }

    public void rowSelected() {

    }

    /**
     * Clearing the reference makes the next Details action build a fresh DetailsController rather
     * than refresh the old one.
     */
    public void disposeDetailWindow() {
        detailsController = null;
    }

    /**
     * Returns null before the view exists or after exit, and error dialogs then get a null parent
     * frame.
     */
    public JFrame getView() {
        return view == null ? null : view.getView();
    }

    /**
     * Processes log.
     */
    private int processLog() {
        LOG.info("Processing event log...");

        // Counts every RecordContent node parsed, whether or not it passed isOk, so it can exceed
        // the number of rows added; the counter shown later comes from the model instead.
        int noOfEvents = 0;
        try {
            URL xmlURL = logConfiguration.getUrlToLogFile();
            LOG.info("Trying to connect to the remote file via: " + xmlURL.toString());

            LogFileParser parser = new LogFileParser();
            // The whole stream is parsed here, and any failure jumps to the catches below before a
            // single row is added.
            NodeList recordContentNodes = parser.getNodeList(xmlURL.openStream(), "RecordContent");
    
            int nodes = recordContentNodes.getLength();
    
            for (int i = 0; i < nodes; i++) {
                Node node = recordContentNodes.item(i);
                RecordContent recordContent = parser.parse(node, FmType.EVENT);
    
                noOfEvents++;
    
                // A bad record is skipped with one XML error dialog, so several bad records give
                // one dialog each, and good records after them are still added.
                if (recordContent.isOk()) {
                    model.addRowNoUpdate(recordContent);
                } else {
                    FmError.XML.displayError(getView(), null);
                }
            }
        }catch(MalformedURLException e) {
            FmError.MALFORMED_URL.displayError(getView(), e);
        }catch (FileNotFoundException e) {
            FmError.FNF.displayError(getView(), e);
        }catch (IOException e) {
            FmError.PARSE.displayError(getView(), e);
        }catch (ParserConfigurationException e) {
            FmError.PARSE.displayError(getView(), e);
        }catch (SAXException e) {
            FmError.PARSE.displayError(getView(), e);
        }

        return noOfEvents;
    }

    /**
     * Updates table with contents in model.
     */
    private void updateTable() {
        // Sorting comes first so rows added without updates appear in order, and the counter uses
        // the model's row count, which leaves out rejected records.
        view.sortTable();
        
        view.setNoOfEvents(model.getRowCount());
        view.setTimeStamp(new TimeConverter().getCurrentTime());
        
        // The test notification goes out only when the launchable is an EventLog, after the table
        // already shows the new data.
        if((eventLog instanceof EventLog)){
      	  ((EventLog) eventLog).sendEmNotification(GuiTestEventTypes.EVENTLOG_UPDATED, null, this);
      	  }
        
    }

    /**
     * Closes GUI and terminates the application.
     */
    private void exit() {
        LOG.info("Closing EventLogTool main window...");
        // Works the same way as bringGuiToFront: from another thread it queues EXIT, whose task
        // calls exit again on the event thread.
        if (SwingUtilities.isEventDispatchThread()) {
            // The details window closes before the main window is disposed; both references are
            // then cleared, and only after that is the launched tool told to exit.
            if (detailsController != null) {
                detailsController.exit();
            }
            view.disposeWindow();
            detailsController = null;
            view = null;
            eventLog.exit();
            LOG.info("Event Log Tool closed.");
        } else {
            SwingUtilities.invokeLater(new GuiThread(Action.EXIT));
        }
    }

    /*
     ***********************************************************************
     * CLASSES
     ***********************************************************************
     */


    class GuiThread implements Runnable {

        private Action action;

        GuiThread(Action action) {
            this.action = action;
        }

        /**
         * Runs on the event thread, since each instance is handed to invokeLater.
         */
        public void run() {
            switch (action) {
                case BRING2FRONT:
                    bringGuiToFront();
                    break;
                case CREATE_VIEW:
                    // The closing listener and all actions are attached before the model is set,
                    // and that model is the one init created.
                    view = new EventLogView(toolService);

                    view.init(DEFAULT_DIMENSION);
                    
                    view.addWindowClosingListener(new WindowClosingListener());
                    view.addCloseAction(new CloseAction());
                    view.addDetailsAction(new DetailsAction());
                    view.addExportAction(new ExportAction());
                    view.addPageSetupAction(new PageSetupAction());
                    view.addPrintAction(new PrintAction());
                    view.addRefreshAction(new RefreshAction());

                    view.setModel(model);

                    LOG.info("Event log controller and view are initialized.");
                    break;
                case EXIT:
                    exit();
                    break;
                case UPDATE_TABLE:
                    updateTable();
                    break;
                default:
                    LOG.severe("Unhandled GUI action: " + action.name());
            }
        }
    }

    class WindowClosingListener extends WindowAdapter {

        /**
         * Closing the frame from its title bar runs the same teardown as the Close action.
         */
        @Override
        public void windowClosing(WindowEvent e) {
            exit();
        }
    }

    class CloseAction extends AbstractActions.AbstractCloseAction {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent event) {
            exit();
        }
    }

    class DetailsAction extends AbstractActions.AbstractDetailsAction {
        private static final long serialVersionUID = 1L;

        /**
         * The first use builds the details window, and later uses refresh it until
         * disposeDetailWindow clears the reference.
         */
        public void actionPerformed(ActionEvent event) {
            if (detailsController == null) {
                detailsController = new DetailsController(FmType.EVENT, EventLogController.this, toolService);
                detailsController.createView();
            } else {
                detailsController.refreshView();
            }
        }
    }

    class ExportAction extends AbstractActions.AbstractExportAction {

        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent event) {
            super.export(FmType.EVENT, view, model);
        }
    }

    class PageSetupAction extends AbstractActions.AbstractPageSetupAction {

        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent event) {
            super.pageSetup(view, toolService);
        }
    }

    class PrintAction extends AbstractActions.AbstractPrintAction {

        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent event) {
            super.print(view.getTable(), toolService);
        }
    }

    class RefreshAction extends AbstractActions.AbstractRefreshAction {

        private static final long serialVersionUID = 1L;

        /**
         * Runs on the event thread, so it parses synchronously there and calls updateTable
         * directly instead of queueing UPDATE_TABLE. Old rows are removed first, so a failed parse
         * leaves an empty table.
         */
        public void actionPerformed(ActionEvent event) {
            model.removeAllRows();
            processLog(); // this updates the model
            updateTable();
        }
    }
}
