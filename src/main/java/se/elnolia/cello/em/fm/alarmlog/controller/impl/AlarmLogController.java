/*
 * Reads the alarm log XML file from the node into a sorted table model and drives the Swing window
 * that shows it. init must be called first. It builds the model, queues creation of the view on
 * the event thread, parses every RecordContent element on the calling thread, and then queues a
 * table update. The event queue runs tasks in order, so the view exists when the update runs.
 * GuiThread moves raising, closing and updating onto the event thread. Refresh clears the model
 * and parses the file again. Exit closes the details window if one is open, then the main window,
 * then the parent launchable.
 */
package se.elnolia.cello.em.fm.alarmlog.controller.impl;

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

import se.elnolia.cello.em.fm.alarmlog.AlarmLog;
import se.elnolia.cello.em.fm.alarmlog.view.impl.AlarmLogView;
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
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.eprops.EKEY;
import se.elnolia.security.launcher.eprops.EProps;
import se.elnolia.security.launcher.eprops.EmasException;
import se.elnolia.security.utils.EmLogger;

/**
 * AlarmLog controller class, controls all tasks, possible launch the details
 * window.
 * 
 * 
 */
public class AlarmLogController implements SelectedObjectInterface, LogToolController, EKEY {

	private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

	/**
	 * Tasks that GuiThread can run on the event dispatch thread.
	 */
	enum Action {
		BRING2FRONT, CREATE_VIEW, EXIT, UPDATE_TABLE
	}

	/**
	 * Initial window size in pixels: 800 wide, 500 high.
	 */
	private static final Dimension DEFAULT_DIMENSION = new Dimension(800, 500);

	/**
	 * Created on the event thread by CREATE_VIEW and set to null on exit; methods that use it
	 * expect it to exist.
	 */
	private AlarmLogView view;

	// Controllers
	private DetailsController detailsController = null;

	// Data
	private NonEditableSortedTableModel model;

	private final ToolService toolService;

	/**
	 * Supplies the URL of the log file that processLog reads.
	 */
	private final LogConfiguration logConfiguration;

	// Parent Launchable class
	private final Launchable alarmLog;

	/**
	 * Printing service.
	 */
	protected PrintingService printingService = null;

	/**
	 * AlarmLog controller constructor.
	 * @param launchable the parent launchable
	 * @param toolService the tool service
	 * @param logConfig the log configuration
	 * 
	 */
	public AlarmLogController(Launchable launchable, ToolService toolService, LogConfiguration logConfig) {

		this.toolService = toolService;
		alarmLog = launchable;
		logConfiguration = logConfig;

	}

	/**
	 * Initializing the AlarmLog tool by creating the user interface.
	 * 
	 * @throws EmasException
	 */
	public void init() throws EmasException {
		LOG.info("Initializing alarm log controller and view...");

		// The model is assigned before view creation is queued, so the CREATE_VIEW task and
		// processLog share this one instance.
		model = new NonEditableSortedTableModel(FmType.ALARM_LOG);

		// The view is built later on the event thread, while the parsing below goes on in this
		// thread.
		SwingUtilities.invokeLater(new GuiThread(Action.CREATE_VIEW));

		try {
			processLog();
		} catch (final EmasException e) {
			// Adds the step that failed to the exception and rethrows it, so the table update
			// below is never queued.
			e.set(ACTION, "Processing Alarm Log file");
			throw e;
		}
		// Queued after CREATE_VIEW, so the view exists when this task sorts the table and counts
		// the rows.
		SwingUtilities.invokeLater(new GuiThread(Action.UPDATE_TABLE));
	}

	/**
	 * This method brings the AlarmLog main window to front
	 */
	public void bringGuiToFront() {
		// Off the event thread, the call re-posts itself as a BRING2FRONT task, which calls back
		// here on the event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			view.bringToFront();
		} else {
			SwingUtilities.invokeLater(new GuiThread(Action.BRING2FRONT));
		}
	}

	/**
	 * Returns details RecordContent from the selected row in the table .
	 * 
	 * @return RecordContent details
	 */
	@Override
	public RecordContent getSelectedObject() {
		// Looks up the record in the model by the row index the view reports.
		final RecordContent details = model.getRow(view.getSelectedRow());
		return details;
	}

	/**
	 * Disposes the Details Window by setting it null
	 */
	public void disposeDetailWindow() {
		// Only drops the reference, so the next Details action creates a new details controller.
		detailsController = null;
	}

	@Override
	public JFrame getView() {
		// Null before CREATE_VIEW has run and after exit, for example when an XML error is shown
		// during the first parse.
		return view == null ? null : view.getView();
	}

	@Override
	public void rowSelected() {
	}

	/**
	 * Opens the configured URL and parses each RecordContent element. Each valid record is added
	 * to the model without a table update; the caller then calls updateTable. For each record that
	 * fails isOk, an XML error is shown and the record is skipped. Any exception is wrapped in an
	 * EmasException that holds a user-level problem, the file URL when known, and a likely reason.
	 */
	private void processLog() throws EmasException {
		LOG.info("Processing alarm log...");

		// For storing in EProps
		URL xmlURL = null;

		try {

			xmlURL = logConfiguration.getUrlToLogFile();
			LOG.info("Trying to connect to the remote file via: " + xmlURL.toString());

			final LogFileParser parser = new LogFileParser();

			final NodeList recordContentNodes = parser.getNodeList(xmlURL.openStream(), "RecordContent");
			final int nodes = recordContentNodes.getLength();

			for (int i = 0; i < nodes; i++) {
				final Node node = recordContentNodes.item(i);
				final RecordContent recordContent = parser.parse(node, FmType.ALARM_LOG);
				if (recordContent.isOk()) {
					model.addRowNoUpdate(recordContent);
				} else {
					FmError.XML.displayError(getView(), null);
				}
			}
		} catch (final Exception e) {
			final EProps prop = new EProps();
			prop.set(PROBLEM_USER_LEVEL, "Failed to read file from the node");
			// xmlURL is still null if getUrlToLogFile itself failed, and then no input file entry
			// is added.
			if (xmlURL != null) {
				prop.set(INPUT_FILE, xmlURL.toExternalForm());
			}
			// For exception types with no known cause, the reason passed here is null.
			prop.setUnlessNull(LIKELY_REASON, getLikelyReasonForLogFileException(e));
			throw new EmasException(prop, e);
		}
	}

	/**
	 * Maps the exception type to a cause a user can read. The order matters: MalformedURLException
	 * and FileNotFoundException are subclasses of IOException. If IOException were tested first,
	 * both would be reported as a corrupt file. Types that are not listed, such as runtime
	 * exceptions, return null.
	 */
	private String getLikelyReasonForLogFileException(final Exception e) {
		if (e instanceof MalformedURLException) {
			return "The path to the input file is incorrect";
		}
		if (e instanceof FileNotFoundException) {
			return "The file is missing on the node, or has wrong permissions";
		}
		if (e instanceof IOException) {
			return "The file is corrupt";
		}
		if (e instanceof ParserConfigurationException) {
			return "The file is not a valid XML file";
		}
		if (e instanceof SAXException) {
			return "The file is not a valid XML file";
		}
		return null;
	}

	/**
	 * Posted with SwingUtilities.invokeLater, so that creating the view, raising it, exiting and
	 * updating the table all run on the event dispatch thread.
	 */
	class GuiThread implements Runnable {

		private Action action;

		GuiThread(final Action action) {
			this.action = action;
		}

		@Override
		public void run() {
			switch (action) {
			case CREATE_VIEW:
				view = new AlarmLogView(toolService);
				view.init(DEFAULT_DIMENSION);
				view.addWindowClosingListener(new WindowClosingListener());
				view.addCloseAction(new CloseAction());
				view.addDetailsAction(new DetailsAction());
				view.addExportAction(new ExportAction());
				view.addPageSetupAction(new PageSetupAction());
				view.addPrintAction(new PrintAction());
				view.addRefreshAction(new RefreshAction());
				view.setModel(model);
				LOG.info("Alarm log controller and view are initialized.");
				break;
			case BRING2FRONT:
				// Now on the event thread, so bringGuiToFront takes its direct branch.
				bringGuiToFront();
				break;
			case EXIT:
				// Now on the event thread, so exit does the actual shutdown.
				exit();
				break;
			case UPDATE_TABLE:
				updateTable();
				break;

			default:
				LOG.severe("Unhandled GUI action: " + action.name());
				break;
			}
		}
	}

	/**
	 * Must run on the event thread after the view exists. It sorts the rows, shows the row count
	 * as the number of alarms, and sets the current time as the timestamp.
	 */
	private void updateTable() {
		view.sortTable();
		view.setNoOfAlarms(model.getRowCount());
		view.setTimeStamp(new TimeConverter().getCurrentTime());
		// Only an AlarmLog parent sends the ALARMLOG_UPDATED test event; any other Launchable is
		// skipped.
		if (alarmLog instanceof AlarmLog) {
			((AlarmLog) alarmLog).sendEmNotification(GuiTestEventTypes.ALARMLOG_UPDATED, null, this);
		}

	}

	private void exit() {
		LOG.info("Closing Alarm Log main window...");
		// Shutdown order: the details window is closed, the main window is disposed, both
		// references are cleared, and then the parent launchable is told to exit.
		if (SwingUtilities.isEventDispatchThread()) {
			if (detailsController != null) {
				detailsController.exit();
			}
			view.disposeWindow();
			detailsController = null;
			view = null;
			alarmLog.exit();
			LOG.info("Alarm Log Tool closed.");
		} else {
			SwingUtilities.invokeLater(new GuiThread(Action.EXIT));
		}
	}

	/**
	 * Closing the frame from its title bar takes the same exit path as the Close action.
	 */
	class WindowClosingListener extends WindowAdapter {
		@Override
		public void windowClosing(final WindowEvent windowEvent) {
			exit();
		}
	}

	class CloseAction extends AbstractActions.AbstractCloseAction {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent event) {
			exit();

		}

	}

	class DetailsAction extends AbstractActions.AbstractDetailsAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(final ActionEvent event) {
			// The first use creates and shows a details window. Later uses refresh that window,
			// until disposeDetailWindow clears the reference.
			if (detailsController == null) {
				detailsController = new DetailsController(FmType.ALARM_LOG, AlarmLogController.this, toolService);
				detailsController.createView();
			} else {
				detailsController.refreshView();
			}

		}
	}

	class ExportAction extends AbstractActions.AbstractExportAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent event) {
			super.export(FmType.ALARM_LOG, view, model);
		}
	}

	class PageSetupAction extends AbstractActions.AbstractPageSetupAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent event) {
			super.pageSetup(view, toolService);
		}
	}

	class PrintAction extends AbstractActions.AbstractPrintAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent event) {
			super.print(view.getTable(), toolService);
		}
	}

	class RefreshAction extends AbstractActions.AbstractRefreshAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent event) {
			// Rows are cleared before the file is parsed again, so a refresh does not duplicate
			// records.
			model.removeAllRows();
			try {
				processLog();
				updateTable();
			} catch (final EmasException e) {
				// Action handlers run on the event thread, so updateTable is called directly. It
				// also runs on failure, so the count and timestamp match the partial or empty
				// model before the error dialog appears.
				updateTable();
				MessageDialogFactory.createErrorDialog(e).setVisible(true);
			}

		}
	}

}
