/*
 * Shows the details of the record selected in a parent controller as an HTML table in a
 * DetailsView window. createView, refreshView and exit run their Swing work on the event dispatch
 * thread: off that thread they queue a GuiThread with the matching Action, which calls back into
 * the same method there. The content is built by walking the LogPart detail list for the log type,
 * with nested layouts for correlated notifications and additional information, and with record
 * values escaped. On exit the window size and location go into static fields, which are passed to
 * the next DetailsView that any instance creates. Inner listener and action classes wire up window
 * close, close, copy, the right-click menu and help.
 */
package se.elnolia.cello.em.fm.common.details.controller.impl;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import se.elnolia.cello.em.fm.common.details.view.impl.DetailsView;
import se.elnolia.cello.em.fm.common.model.ifc.SelectedObjectInterface;
import se.elnolia.cello.em.fm.common.model.impl.AdditionalInformation;
import se.elnolia.cello.em.fm.common.model.impl.CorrelatedNotification;
import se.elnolia.cello.em.fm.common.model.impl.RecordContent;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;
import se.elnolia.cello.em.fm.common.view.impl.AbstractActions;

/**
 * A class for displaying the alarm/event details view. Contains an inner class
 * GuiThread to ensure that all Swing stuff runs on the SwingDispatcherThread.
 * 
 */
public class DetailsController {

    /**
     * Fragments of the HTML page: a borderless table with one row per detail part, each row
     * holding a top-aligned, unwrapped header cell and a data cell.
     */
    private static final String HTML_START = "<html>";
    private static final String HTML_END = "</html>";
    private static final String TABLE_START = "<table border=0>";
    private static final String TABLE_END = "</table>";
    private static final String ROW_START = "<tr>";
    private static final String ROW_END = "</tr>";
    private static final String HEADER_CELL_START = "<th valign=top align=left nowrap><font face=Ariel size=-1>";
    private static final String HEADER_CELL_END = "</font></th>";
    private static final String DATA_CELL_START = "<td valign=top><font face=Ariel size=-1>";
    private static final String DATA_CELL_END = "</font></td>";
    
    /**
     * Tells a queued GuiThread which step to run on the event dispatch thread.
     */
    enum Action {
        CREATE_VIEW,
        REFRESH_VIEW,
        EXIT;
    }

    // contains a storage of previoulsy used size and location of the Details
    // view
    // used to open detail windows under the same coordinates as the previously
    // opened window
    private static Dimension storedSize = null;
    private static Point storedLocation = null;
    /**
     * Supplies the selected record and the parent view, and is told when this window is closed.
     */
    private SelectedObjectInterface parentController;
    private DetailsView view;
    private FmType logType;
    private ToolService toolService;

    /**
     * The constructor builds no window; createView must run first, since refreshView and exit both
     * use view.
     */
    public DetailsController(FmType logType, SelectedObjectInterface parentController, ToolService toolService) {
        this.parentController = parentController;
        this.logType = logType;
        this.toolService = toolService;
    }

    /**
     * Creates the view.
     * Creates view on swing thread
     */
    public void createView() {
        // Always queued, even when called on the event dispatch thread, so view is set only after
        // the queued runnable runs; refreshView and exit need it set.
        SwingUtilities.invokeLater(new GuiThread(Action.CREATE_VIEW));
    }

    /**
     * updates view with info from table model
     * invokes on swing thread if necessary
     */
    public void refreshView() {
        // On the event dispatch thread the work runs at once; otherwise GuiThread re-enters this
        // method on that thread, where this branch is taken.
        if (SwingUtilities.isEventDispatchThread()) {
            addContent();
            view.bringToFront();
        } else {
            SwingUtilities.invokeLater(new GuiThread(Action.REFRESH_VIEW));
        }
    }

    /**
     * Kills the view on the swing thread. Stores size and location for the next details window
     * and notifies the parentController.
     */
    public void exit() {
        if (SwingUtilities.isEventDispatchThread()) {
            // Size and location are read before disposal and kept in static fields, so they
            // outlive this controller and seed the next DetailsView.
            storedSize = view.getSize();
            storedLocation = view.getLocation();
            view.disposeWindow();
            // After this, refreshView and exit need a new createView first, since both use view.
            view = null;
            parentController.disposeDetailWindow();
        } else {
            SwingUtilities.invokeLater(new GuiThread(Action.EXIT));
        }
    }

    /**
     * Puts the information from the parent controller into the GUI
     */
    private void addContent() {
        
        // Reads the parent's current selection on each call, so a refresh shows whichever row is
        // selected now.
        RecordContent row = parentController.getSelectedObject();
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(HTML_START);
        strBuf.append(TABLE_START);
        
        // Rows follow the order LogPart.getDetails gives for this log type; the two list parts get
        // nested definition lists, and every other part gets a single escaped value.
        for (LogPart part : LogPart.getDetails(logType)) {
            switch (part) {
            case CORRELATED_NOTIFICATIONS:
                addCorrelatedNotifications(strBuf, part, row);
                break;
            case ADDITIONAL_INFORMATION:
                addAdditionalInformation(strBuf, part, row);
                break;
            default:
                addOtherInformation(row, strBuf, part);
            }
        }
        strBuf.append(TABLE_END);
        strBuf.append(HTML_END);
        // Replaces the whole content on each call rather than appending to it.
        view.showContent(strBuf.toString());
    }

    private void addOtherInformation(RecordContent row, StringBuffer strBuf, LogPart part) {
        strBuf.append(ROW_START);
        strBuf.append(HEADER_CELL_START);
        strBuf.append(part.DETAILS_TITLE);
        strBuf.append(": ");
        strBuf.append(HEADER_CELL_END);
        strBuf.append(DATA_CELL_START);
        // row.get may return any object; escape turns it into text, so a null value prints as
        // "null".
        strBuf.append(escape(row.get(part)));
        strBuf.append(DATA_CELL_END);
        strBuf.append(ROW_END);
    }

    private static String escape(Object value) {
        // Escapes only &, < and >; & goes first, or the & in "&lt;" would be escaped again, e.g.
        // "a<b" becomes "a&lt;b".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @SuppressWarnings("unchecked")
    private void addAdditionalInformation(StringBuffer strBuf, LogPart part, RecordContent row) {
        // The value for this part must be a non-null List of AdditionalInformation, since size is
        // called on it; each entry becomes a term (its type) and a definition (its value).
        List<AdditionalInformation> additionalInformations = (List<AdditionalInformation>) row.get(part);
        strBuf.append(ROW_START);
        strBuf.append(HEADER_CELL_START);
        strBuf.append(part.DETAILS_TITLE);
        strBuf.append(": ");
        strBuf.append(HEADER_CELL_END);
        strBuf.append(DATA_CELL_START);
        strBuf.append("<dl>");
        for (int i = 0; i < additionalInformations.size(); i++) {
            strBuf.append("<dt>");
            strBuf.append(escape(additionalInformations.get(i).getType()));
            strBuf.append(": ");
            strBuf.append("</dt>");
            strBuf.append("<dd>");
            strBuf.append(escape(additionalInformations.get(i).getValue()));
            strBuf.append("</dd>");
        }
        strBuf.append("</dl>");
        strBuf.append(DATA_CELL_END);
        strBuf.append(ROW_END);
    }

    @SuppressWarnings("unchecked")
    private void addCorrelatedNotifications(StringBuffer strBuf, LogPart part, RecordContent row) {
        
        // Must likewise be a non-null List of CorrelatedNotification; each entry shows the managed
        // object instance as the term and the notification id as the definition, each labelled
        // with that part's title.
        List<CorrelatedNotification> correlatedNotifications = (List<CorrelatedNotification>) row.get(part);
        strBuf.append(ROW_START);
        strBuf.append(HEADER_CELL_START);
        strBuf.append(part.DETAILS_TITLE);
        strBuf.append(": ");
        strBuf.append(HEADER_CELL_END);
        strBuf.append(DATA_CELL_START);
        strBuf.append("<dl>");
        for (int i = 0; i < correlatedNotifications.size(); i++) {
            strBuf.append("<dt>");
            strBuf.append(LogPart.MANAGED_OBJECT_INSTANCE.DETAILS_TITLE);
            strBuf.append(": ");
            strBuf.append(escape(correlatedNotifications.get(i).getMoi()));
            strBuf.append("</dt>");
            strBuf.append("<dd>");
            
            strBuf.append(LogPart.NOTIFICATION_ID.DETAILS_TITLE);
            strBuf.append(": ");
            strBuf.append(escape(correlatedNotifications.get(i).getNotificationId()));
            strBuf.append("</dd>");
        }
        strBuf.append("</dl>");
        strBuf.append(DATA_CELL_END);
        strBuf.append(ROW_END);
    }

    /**
     * pusher class to invoke on GUI thread 
     *
     */
    class GuiThread implements Runnable {

        /**
         * Set at construction; run switches on it, and REFRESH_VIEW and EXIT call back into the
         * outer methods, which then take their on-thread branch.
         */
        private Action action;

        GuiThread(Action action) {
            this.action = action;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            switch (action) {
            case CREATE_VIEW:
                // Passes the location and size stored when the last details window closed, or null
                // if none has closed yet.
                view = new DetailsView(toolService, storedLocation, storedSize);
                // The window is laid out against the parent's view before listeners are added and
                // content is filled.
                view.layoutWindow(parentController.getView());
                view.addTextAreaMouseListener(new TextAreaMouseListener());
                view.addCloseAction(new CloseAction());
                view.addCopyAction(new CopyAction());
                view.addHelpAction(new HelpOnWindowAction());
                view.addWindowClosingListener(new WindowClosingListener());
                // Fills the content but does not call bringToFront, unlike refreshView.
                addContent();
                break;
            case REFRESH_VIEW:
                refreshView();
                break;
            case EXIT:
                exit();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 
     * Handles window close events
     * 
     */
    class WindowClosingListener extends WindowAdapter {

        /*
         * (non-Javadoc)
         * 
         * @see
         * java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent
         * )
         */
        @Override
        public void windowClosing(WindowEvent e) {
            // Closing from the window frame uses the same exit path as the Close action, so size
            // and location are saved and the parent is told.
            exit();
        }
    }
    
    /**
     * 
     * Shows the copy popup menu on right click in the text area
     * 
     */
    class TextAreaMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            // Only the right button (button 3) opens the menu; copy is enabled only when some text
            // is selected, e.g. an empty selection shows the menu with copy disabled.
            if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                String selectedText = view.getSelectedText();                
                if ((selectedText == null) || (selectedText.equals(""))) {
                    view.enableCopyPopupMenu(false);
                } else {
                    view.enableCopyPopupMenu(true);
                }
                view.showCopyPopupMenu(mouseEvent);                
            }
        }
    }

    /**
     * Close
     * 
     */
    class CloseAction extends AbstractActions.AbstractCloseAction {

        private static final long serialVersionUID = 1L;

        /*
         * (non-Javadoc)
         * 
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        public void actionPerformed(ActionEvent event) {
            exit();
        }
    }

    /**
     * Copy
     * 
     */
    class CopyAction extends AbstractActions.AbstractCopyAction {

        private static final long serialVersionUID = 1L;

        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            // Copies the current selection as plain text; the StringSelection is both the
            // transferable and the clipboard owner.
            String clipText = view.getSelectedText();
            StringSelection ss = new StringSelection(clipText);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
        }
    }

    /**
     * 
     * Shows the help page for the details window
     * 
     */
    class HelpOnWindowAction extends AbstractActions.AbstractHelpOnWindowAction {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            // Opens the help page for the details window under a fixed help topic pair.
            toolService.displayAlexHelp("Element Manager", "AlarmAndEventDetails");
        }
    }
    
}
