/*
 * Builds and immediately shows a Swing window that lists availability log records in a sortable,
 * filterable table, with print, semicolon-separated export and per-row detail dialogs. Outside
 * code supplies data through setModel and attaches refresh, open, exit, close, help and window
 * behaviour through the setter methods, since the view wires only filtering, printing, export and
 * details itself. The first model is wrapped in a SortFilterModel that stays in place, and later
 * models are swapped into it and re-filtered with the current criteria. Ticking a box or editing
 * the text only enables the Filter button, and criteria are applied when Filter or Show All is
 * pressed. Detail dialogs are non-modal and kept in a map keyed by their title, so asking again
 * for an open record brings that dialog forward.
 */
package se.elnolia.cello.em.fm.availability.view.impl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import se.elnolia.cello.em.fm.availability.model.impl.LogToolAttributeRecord;
import se.elnolia.cello.em.fm.common.view.ifc.TablePrintable;
import se.elnolia.cello.emt.utils.guihelper.IconHelper;
import se.elnolia.cello.emt.utils.guihelper.MessageDialog;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.security.utils.EmLogger;

/**
 * This class provides the view of the Log Tool to present the data from the availability log file.
 */
public class LogToolView {

    /**
     * Shared trouble-shooting logger, used mainly at fine level to trace construction and user
     * actions.
     */
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;
    private static final String DETAILS_TITLE_PREFIX = "Details";
    private static final String DETAILS_MENU_ITEMTEXT = "Details";
    private static final String REFRESH_TABLE = "Refresh";
    /**
     * Written after every header name and every cell during export, so each exported line ends
     * with a trailing semicolon.
     */
    private static final String EXPORT_DELIMITER = ";";

    private JFrame logToolView;
    private JTable table;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton helpButton;
    private JButton filterButton;
    private JButton showButton;

    /**
     * One box per entry of LogToolAttributeRecord.EVENT_TYPES, in that order; read by
     * getCheckedValues and reset by resetFilterCrit.
     */
    private JCheckBox[] checkBoxes;
    private JTextField regText;
    /**
     * When selected, getFilterator adds an extra Type filter holding a single empty string,
     * alongside the checked event names.
     */
    private JCheckBox nonEvents;

    private JMenuItem openItem;
    private JMenuItem exitItem;
    /**
     * Stays null until createProgressMonitor is called, so getProgressMonitor can return null.
     */
    private ProgressMonitor progressMonitor = null;
    private JMenuItem refreshItem;
    /**
     * Null until the first setModel call; whether it is null decides if setModel sets up columns
     * or only swaps data.
     */
    private SortFilterModel sortFilterModel = null;
    /**
     * Open detail dialogs keyed by their title, which embeds the record ID; created only after the
     * frame is already visible.
     */
    private Map<String, JDialog> openedDetailDialogs = null;

    /**
     * The constructor takes the tool name and an icon name as parameters to name the window and
     * give it a label and an icon.
     * 
     * @param title
     * @param icon
     */
    public LogToolView(String title, String icon) {
        // Construction builds the whole window and makes it visible at once.
        initGUI(title, icon);
    }

    /**
     * The menu bar and content pane must be built before any listener can fire, because they
     * create the fields the listeners read; pack then sizes the frame from preferred sizes and
     * setLocationRelativeTo(null) centres it on screen.
     */
    private void initGUI(String title, String icon) {
        logToolView = new JFrame(title);
        IconHelper helper = new IconHelper();
        Image iconImage = helper.getIconImage(icon);
        logToolView.setIconImage(iconImage);

        JMenuBar menuBar = initMenuBar();
        Container contentP = createContentPane();

        logToolView.setJMenuBar(menuBar);
        logToolView.setContentPane(contentP);
        logToolView.pack();
        logToolView.setLocationRelativeTo(null);
        logToolView.setVisible(true);
        openedDetailDialogs = new HashMap<String, JDialog>();
    }

    private Container createContentPane() {
        LOG.fine("Creating ContentPane");
        // Filter panel goes north and buttons south; the scroll pane is added without a
        // constraint, which BorderLayout treats as CENTER so the table takes the remaining space.
        JPanel content = new JPanel(new BorderLayout());
        JPanel buttons = initMainButtons();
        JPanel filter = getFilterPanel();
        filter.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        table = createTable();

        content.add(filter, BorderLayout.NORTH);
        content.add(buttons, BorderLayout.SOUTH);
        JScrollPane scroll = new JScrollPane(table);
        // This preferred size is what pack uses to give the window its initial 1100 by 400 table
        // area.
        scroll.setPreferredSize(new Dimension(1100, 400));
        content.add(scroll);
        LOG.fine("Creating ContentPane done");
        return content;
    }

    /**
     * Creates the filter panel containing the filter options
     * 
     * @return a JPanel representing the filter panel
     */
    private JPanel getFilterPanel() {
        LOG.fine("Creating filterPanel");
        JPanel filterSearchPanel = new JPanel(new BorderLayout());

        TitledBorder filterBorder = new TitledBorder("Filter");
        // The search row and the event check boxes are wrapped together under a titled "Filter"
        // border.
        JPanel center = getCriteriaPanel();
        center.setBorder(filterBorder);
        filterSearchPanel.add(center);
        return filterSearchPanel;
    }

    private JPanel getCriteriaPanel() {
        LOG.fine("Creating CriteriaPanel");
        JPanel criteria = new JPanel(new BorderLayout());
        JPanel filterEventPanel = getEventFilterPanel();
        criteria.add(getSearchPanel(), BorderLayout.NORTH);
        criteria.add(filterEventPanel, BorderLayout.CENTER);
        // An empty panel in WEST acts only as a left spacer for the check boxes.
        criteria.add(new JPanel(), BorderLayout.WEST);

        return criteria;
    }

    private JPanel getSearchPanel() {
        LOG.fine("Creating SearchPanel");
        FlowLayout flow = new FlowLayout();
        flow.setAlignment(FlowLayout.LEFT);
        JPanel search = new JPanel(flow);
        // Every insert or removal in this field enables the Filter button through
        // StatusFilterListener; the text is read only when filtering runs.
        regText = new JTextField(20);
        regText.setName("filterField");
        regText.getDocument().addDocumentListener(new StatusFilterListener());
        search.add(regText);

        filterButton = new JButton("Filter");
        filterButton.setMnemonic('i');
        filterButton.addActionListener(new FilterListener());
        // Starts disabled because no criteria have changed yet; StatusFilterListener enables it
        // and filter or Show All disables it again.
        filterButton.setEnabled(false);
        search.add(filterButton);

        showButton = new JButton("Show All");
        showButton.setMnemonic('o');
        // Show All has no enabled state handling and can be pressed at any time.
        showButton.addActionListener(new ShowAllListener());
        search.add(showButton);
        return search;
    }

    private JPanel getEventFilterPanel() {
        LOG.fine("Creating EventFilterPanel");
        FlowLayout flow = new FlowLayout();
        flow.setAlignment(FlowLayout.LEADING);
        JPanel filter = new JPanel(flow);

        // Box labels are the raw event type strings; getCheckedValues later cuts each label before
        // its "Event" suffix to get the filter value.
        String[] eventTypes = LogToolAttributeRecord.EVENT_TYPES;
        checkBoxes = new JCheckBox[eventTypes.length];

        // A single listener instance is shared by all event boxes and the Non Events box.
        ActionListener actionListener = new StatusFilterListener();

        for (int i = 0; i < eventTypes.length; i++) {
            checkBoxes[i] = new JCheckBox(eventTypes[i]);
            // All types start selected, so the first filter run lets every row through the type
            // criteria.
            checkBoxes[i].setSelected(true);
            checkBoxes[i].addActionListener(actionListener);
            filter.add(checkBoxes[i]);
        }

        nonEvents = new JCheckBox("Non Events");
        nonEvents.setSelected(true);
        nonEvents.addActionListener(actionListener);

        filter.add(nonEvents);

        return filter;
    }

    private JMenuBar initMenuBar() {
        LOG.fine("Creating MenuBars");
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        menu.setMnemonic('f');
        // No listener is attached here; setOpenListener supplies the action.
        openItem = new JMenuItem("Open...");
        openItem.setMnemonic('O');
        menu.add(openItem);

        JMenuItem printItem = new JMenuItem("Print...");
        printItem.addActionListener(new PrintListener());
        printItem.setMnemonic('p');
        menu.add(printItem);

        JMenuItem exportItem = new JMenuItem("Export...");
        exportItem.addActionListener(new ExportListener());
        exportItem.setMnemonic('E');
        menu.add(exportItem);
        menu.addSeparator();

        exitItem = new JMenuItem("Exit");
        exitItem.setMnemonic('x');
        menu.add(exitItem);
        menuBar.add(menu);

        menu = new JMenu("View");
        menu.setMnemonic('v');

        JMenuItem showDetailsItem = new JMenuItem("Show Event Details");
        // Uses the lead selection index, which is -1 when nothing is selected; showDetails then
        // logs and opens nothing.
        showDetailsItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectionModel().getLeadSelectionIndex();
                showDetails(row);
            }

        });
        menu.add(showDetailsItem);

        // Shares the Refresh label with the button; setRefreshListener attaches the same listener
        // to both.
        refreshItem = new JMenuItem(REFRESH_TABLE);
        menu.add(refreshItem);
        menuBar.add(menu);

        return menuBar;
    }

    private JPanel initMainButtons() {
        LOG.fine("Creating Main Buttons");
        // Create the refresh button panel
        FlowLayout flow = new FlowLayout();
        flow.setAlignment(FlowLayout.RIGHT);
        JPanel buttonPanel = new JPanel(flow);

        // Refresh, Close and Help get their actions later from the setters, not here.
        refreshButton = new JButton(REFRESH_TABLE);
        refreshButton.setMnemonic('r');
        closeButton = new JButton("Close");
        closeButton.setMnemonic('c');
        helpButton = new JButton("Help");
        helpButton.setMnemonic('h');

        buttonPanel.add(refreshButton);
        buttonPanel.add(closeButton);
        buttonPanel.add(helpButton);
        return buttonPanel;
    }

    /**
     * @param model
     *            Table model to use
     */
    protected void setModel(TableModel model) {
        // On the first call the table has real columns only after setModel, so widths, renderers
        // and the model's table listener are set up here; later calls keep those settings and
        // reapply the current criteria so newly loaded data honours the boxes and text.
        LOG.fine("Setting a new model");

        if (sortFilterModel == null) {
            sortFilterModel = new SortFilterModel(model);
            table.setModel(sortFilterModel);
            setColumnWidths(table);
            setColumnRenders(table);
            setTableHeaderListener();
        } else {

            sortFilterModel.setModel(model);
            table.setModel(sortFilterModel);
            filter();
        }
    }

    private void setColumnRenders(JTable table) {
        // The Service column gets the state colouring renderer seeded with the table's normal
        // background; every other column gets the tooltip renderer.
        int nrOfColumns = table.getModel().getColumnCount();

        for (int i = 0; i < nrOfColumns; i++) {
            String colName = table.getColumnName(i);
            TableColumn column = table.getColumnModel().getColumn(i);
            if (colName.equals(LogToolAttributeRecord.HEADER_SERVICE)) {
                column.setCellRenderer(new ColorColumnRenderer(table.getBackground()));
            } else {
                column.setCellRenderer(new TooltipCellRenderer());
            }
        }
    }

    private JTable createTable() {
        LOG.fine("Creating the Table");
        // Also assigns the field directly, so the helpers below can read it before
        // createContentPane stores the return value.
        table = new JTable();

        // At this point the table still holds its default model, so this registers nothing;
        // setModel calls it again once the SortFilterModel exists.
        setTableHeaderListener();
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        // Columns can be dragged, so later code looks columns up by name through
        // table.getColumnName rather than by fixed position.
        table.getTableHeader().setReorderingAllowed(true);
        setColumnWidths(table);
        table.setName("logTable");
        setupPopUpMenuTable();
        return table;
    }

    /**
     * Each column first gets the width of a text field showing its header; the Time, Type, Event
     * Reason and Board columns then have that width replaced, not widened, by the width of a
     * sample string, e.g. Time fits "2007-23-23 23:23:23 " where the trailing space adds margin.
     */
    private void setColumnWidths(JTable table) {
        TableColumnModel tableColMod = table.getColumnModel();

        for (int i = 0; i < tableColMod.getColumnCount(); i++) {
            String header = table.getColumnName(i);
            tableColMod.getColumn(i).setPreferredWidth(new JTextField(header).getPreferredSize().width);

            JTextField defaultSize = new JTextField();
            if (table.getColumnName(i).equals(LogToolAttributeRecord.HEADER_TIME)) {
                defaultSize = new JTextField("2007-23-23 23:23:23 ");
                tableColMod.getColumn(i).setPreferredWidth(defaultSize.getPreferredSize().width);
            } else if (table.getColumnName(i).equals(LogToolAttributeRecord.HEADER_TYPE)) {
                defaultSize = new JTextField("PlugInUnit ");
                tableColMod.getColumn(i).setPreferredWidth(defaultSize.getPreferredSize().width);
            } else if (table.getColumnName(i).equals(LogToolAttributeRecord.HEADER_EVENT_REASON)) {
                defaultSize = new JTextField("ShutDownCommand ");
                tableColMod.getColumn(i).setPreferredWidth(defaultSize.getPreferredSize().width);
            } else if (table.getColumnName(i).equals(LogToolAttributeRecord.HEADER_BOARD)) {
                defaultSize = new JTextField("xx:xx:xx ");
                tableColMod.getColumn(i).setPreferredWidth(defaultSize.getPreferredSize().width);
            }
        }
    }

    private void setTableHeaderListener() {
        // Only a SortFilterModel can take the table through addMouseListener; any other model is
        // left untouched.
        TableModel sortedMod = table.getModel();

        if (sortedMod instanceof SortFilterModel) {
            ((SortFilterModel) sortedMod).addMouseListener(table);
        }
    }

    /**
     * @return the user interface component for this tool
     */
    public JFrame getComponent() {
        return logToolView;
    }

    /**
     * @param listener
     *            refresh button
     */
    protected void setRefreshListener(ActionListener listener) {
        // The same listener goes on both the button and the menu item so either one triggers a
        // refresh.
        refreshButton.addActionListener(listener);
        refreshItem.addActionListener(listener);
    }

    /**
     * @param listener
     *            refresh button
     */
    protected void removeRefreshListener(ActionListener listener) {
        refreshButton.removeActionListener(listener);
        refreshItem.removeActionListener(listener);
    }

    /**
     * @param listener
     *            filter button
     */
    protected void addFilterListener(ActionListener listener) {
        // Added next to the internal FilterListener, so a click runs both.
        filterButton.addActionListener(listener);
    }

    /**
     * @param listener
     *            filter button
     */
    protected void removeFilterListener(ActionListener listener) {
        filterButton.removeActionListener(listener);
    }

    /**
     * For each selected box, keeps the label text before the first "Event", e.g. a label "XEvent"
     * gives "X"; every label must contain "Event" or substring fails with an index of -1.
     */
    private String[] getCheckedValues() {
        ArrayList<String> eventName = new ArrayList<String>();
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isSelected()) {
                String checkBoxEventName = checkBoxes[i].getText();
                checkBoxEventName = checkBoxEventName.substring(0, checkBoxEventName.indexOf("Event"));
                eventName.add(checkBoxEventName);
            }
        }
        // Returns an empty array when no event box is checked.
        return eventName.toArray(new String[eventName.size()]);
    }

    class FilterListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            filter();
        }
    }

    /**
     * Selected view rows are turned into model indexes before filtering because filtering changes
     * view positions; afterwards those indexes are mapped back and the rows still visible are
     * reselected.
     */
    private void filter() {
        LOG.fine("Filtering data");
        TableModel mods = table.getModel();
        int[] rows = table.getSelectedRows();
        if (mods instanceof SortFilterModel) {
            int[] realRows = ((SortFilterModel) mods).getRealIndexes(rows);
            ((SortFilterModel) mods).filter(getFilterator());

            filterButton.setEnabled(false);
            Integer[] presentedRows = ((SortFilterModel) mods).getPresentedIndexes(realRows);
            for (int i = 0; i < presentedRows.length; i++) {
                table.getSelectionModel().addSelectionInterval(presentedRows[i], presentedRows[i]);
            }
        }
    }

    /**
     * Builds criteria only when the table shows a SortFilterModel; otherwise an empty Filterator
     * is returned.
     */
    private Filterator getFilterator() {
        TableModel mods = table.getModel();
        Filterator filter = new Filterator();
        if (mods instanceof SortFilterModel) {
            filter.addColumnFilter(LogToolAttributeRecord.HEADER_TYPE, getCheckedValues());
            if (nonEvents.isSelected()) {
                String[] empty = { "" };
                // A second Type filter with a single empty string is added when Non Events is
                // ticked.
                filter.addColumnFilter(LogToolAttributeRecord.HEADER_TYPE, empty);
            }
            // Passes the field text unchanged; how it is matched is up to Filterator.
            filter.setRegText(regText.getText());
        }
        return filter;
    }

    class ShowAllListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            LOG.fine("Show all");
            TableModel mods = table.getModel();

            if (mods instanceof SortFilterModel) {
                int[] rows = table.getSelectedRows();
                int[] realRows = ((SortFilterModel) mods).getRealIndexes(rows);

                // Criteria are reset before building the Filterator, so it is made from all boxes
                // ticked, Non Events ticked and an empty text field.
                resetFilterCrit();

                ((SortFilterModel) mods).filter(getFilterator());

                Integer[] presentedRows = ((SortFilterModel) mods).getPresentedIndexes(realRows);
                for (int i = 0; i < presentedRows.length; i++) {
                    table.getSelectionModel().addSelectionInterval(presentedRows[i], presentedRows[i]);
                }

                // Disabled last because clearing a non-empty text field in resetFilterCrit fires
                // removeUpdate, which would otherwise leave Filter enabled.
                filterButton.setEnabled(false);
            }
        }

    }

    /**
     * Used for resetting the filter criteria.
     */
    private void resetFilterCrit() {
        // setSelected does not fire ActionEvents, so resetting the boxes does not trigger
        // StatusFilterListener.
        for (int i = 0; i < checkBoxes.length; i++) {
            if (!checkBoxes[i].isSelected()) {
                checkBoxes[i].setSelected(true);
            }
        }
        regText.setText("");
        nonEvents.setSelected(true);
    }

    /**
     * Marks criteria as changed by enabling the Filter button on any box toggle or text edit; it
     * never filters by itself.
     */
    class StatusFilterListener implements ActionListener, DocumentListener {

        public void actionPerformed(ActionEvent e) {
            if (!filterButton.isEnabled()) {
                filterButton.setEnabled(true);
            }

        }

        public void changedUpdate(DocumentEvent e) {
            if (!filterButton.isEnabled()) {
                filterButton.setEnabled(true);
            }
        }

        public void insertUpdate(DocumentEvent e) {
            if (!filterButton.isEnabled()) {
                filterButton.setEnabled(true);
            }
        }

        public void removeUpdate(DocumentEvent e) {
            if (!filterButton.isEnabled()) {
                filterButton.setEnabled(true);
            }
        }

    }

    /**
     * @param closeListener
     *            The listener for the close button
     */
    public void setCloseListener(ActionListener closeListener) {
        closeButton.addActionListener(closeListener);
    }

    /**
     * Remove all active listeners
     */
    public void clearAllListenerNow() {
        // Removes every action listener from these four buttons, including the internal
        // FilterListener and ShowAllListener; menu items and the Help button keep theirs.
        removeActionListenersButton(refreshButton.getActionListeners(), refreshButton);
        removeActionListenersButton(filterButton.getActionListeners(), filterButton);
        removeActionListenersButton(showButton.getActionListeners(), showButton);
        removeActionListenersButton(closeButton.getActionListeners(), closeButton);
    }

    /**
     * The array is a snapshot taken before removal starts, so removing listeners while looping
     * skips none.
     */
    private void removeActionListenersButton(ActionListener[] listeners, JButton button) {
        for (int i = 0; i < listeners.length; i++) {
            button.removeActionListener(listeners[i]);
        }
    }

    /**
     * Registers a mouse listener on the table that selects the clicked row and shows a popup menu
     * with a details item on right click.
     */
    protected void setupPopUpMenuTable() {
        LOG.fine("Adding Popup menu");
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Point point = e.getPoint();
                // rowAtPoint returns -1 below the last row; row is captured here for the popup
                // item's action.
                final int row = table.rowAtPoint(point);
                if (SwingUtilities.isRightMouseButton(e)) {
                    ListSelectionModel model = table.getSelectionModel();
                    // A right click first selects the clicked row, so the highlighted row matches
                    // the details that will be shown.
                    model.setSelectionInterval(row, row);
                    showTablePopUp(row, e);
                } else {
                    super.mouseClicked(e);
                }
            }

            // A new popup with one Details item is built on each right click and shown at the
            // click position.
            private void showTablePopUp(final int row, MouseEvent e) {
                JPopupMenu popup = new JPopupMenu();
                JMenuItem item = new JMenuItem(DETAILS_MENU_ITEMTEXT);
                item.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        showDetails(row);
                    }
                });

                popup.add(item);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
    }

    /**
     * A listener class handling the print button
     */
    public class PrintListener implements ActionListener {

        /**
         * Prints the table in landscape, fitted to the page width, after showing the print dialog.
         * 
         * @param e
         *            represents the action event
         */
        public void actionPerformed(ActionEvent e) {
            LOG.info("Print availability log");
            boolean printedOk = false;
            try {
                // FIT_WIDTH scales the table down so all columns fit the page width.
                JTable.PrintMode printMode = JTable.PrintMode.FIT_WIDTH;
                String title = logToolView.getTitle();
                // The window title is used as a MessageFormat pattern, so braces or quotes in it
                // are read as format syntax; JTable.print fills {0} in the footer with the page
                // number.
                MessageFormat headerFormat = new MessageFormat(title);
                MessageFormat footerFormat = new MessageFormat("Page {0}");
                boolean interactive = true;
                boolean showPrintDialog = true;

                PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
                attr.add(OrientationRequested.LANDSCAPE);
                // print returns false when the user cancels the dialog or aborts printing, which
                // is logged rather than reported as an error.
                printedOk = table.print(printMode, headerFormat, footerFormat, showPrintDialog, attr, interactive);
                if (printedOk) {
                    LOG.fine("Print availability log done");
                } else {
                    LOG.info("User aborted the printing");
                }
            } catch (PrinterException pe) {
                LOG.info("Printing failed in JTable.print()");
                // Printer failures are shown to the user as a non-severe error dialog.
                showError("Printing failed", pe, false);
            }

        }

    }

    /**
     * A listener class handling the export button
     */
    public class ExportListener implements ActionListener {

        /**
         * Used in the export operation to export the availability log data to a user selected file.
         */
        public void actionPerformed(ActionEvent e) {
            LOG.fine("Exporting shown content");
            JFileChooser chooser = new JFileChooser();
            int returnVal = chooser.showSaveDialog(logToolView);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                try (FileWriter writer = new FileWriter(file)) {
                    // Rows come from the table's model count and values are read through
                    // table.getValueAt, so columns are written in their current on-screen order.
                    int nrOfRows = table.getModel().getRowCount();
                    int nrOfCols = table.getColumnCount();
                    for (int i = 0; i < nrOfCols; i++) {
                        writer.write(table.getColumnName(i));
                        writer.write(EXPORT_DELIMITER);
                    }
                    writer.write("\n");
                    for (int row = 0; row < nrOfRows; row++) {
                        StringBuilder rowData = new StringBuilder();
                        for (int col = 0; col < nrOfCols; col++) {
                            // String concatenation turns a null cell into the text "null".
                            rowData.append(table.getValueAt(row, col) + EXPORT_DELIMITER);
                        }
                        writer.write(rowData.toString() + "\n");
                        LOG.fine("Exported content to " + file.getAbsolutePath());
                    }
                    writer.flush();
                    writer.close();
                } catch (IOException e1) {
                    // On a write failure a warning is logged and a non-severe dialog is shown; the
                    // file may already be partly written.
                    LOG.warning("Could not export the availability log data to " + file.getAbsolutePath());
                    showError("Could not save the exported data", e1, false);
                }
            }
        }
    }

    /**
     * This method is responsible for showing details on an event
     */
    private void showDetails(int row) {
        // row is a view index; -1, meaning no selection, is logged and no dialog opens.
        if (row > -1) {
            int length = table.getModel().getColumnCount();
            int col = -1;
            // Finds the ID column by name so the lookup works after column reordering; without an
            // ID column the number falls back to an empty string.
            for (int i = 0; i < length; i++) {
                if (table.getColumnName(i).equals(LogToolAttributeRecord.HEADER_ID)) {
                    col = i;
                    break;
                }
            }
            Object windowNumber = "";
            if (col != -1) {
                windowNumber = table.getValueAt(row, col);
            }

            createDetailDialog(row, windowNumber.toString());
        } else {
            LOG.severe("Could not open details window, row=" + row);
        }
    }

    private void createDetailDialog(final int row, String number) {
        // The title doubles as the map key, e.g. ID value 42 gives "Details LogRecord 42".
        final String title = DETAILS_TITLE_PREFIX + " LogRecord " + number;
        JDialog openedDialogWindow = openedDetailDialogs.get(title);
        // An already open dialog for the same title is shown and focused again instead of creating
        // a duplicate.
        if (openedDialogWindow != null) {
            final JDialog d = openedDialogWindow;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    d.setVisible(true);
                    d.requestFocusInWindow();
                }
            });
        } else {

            JOptionPane detailsPane = new JOptionPane();
            // The table model is cast to TablePrintable and asked for the details text of the
            // given row.
            String details = ((TablePrintable) table.getModel()).getDetails(row);
            detailsPane.setMessage(details);

            final JButton closeDialogButton = new JButton("Close");
            // Replacing the options with a real JButton means the pane does not close itself on
            // click, so the listener below disposes the dialog.
            detailsPane.setOptions(new Object[] { closeDialogButton });
            // createDialog returns a modal dialog; it is switched to non-modal before being shown
            // so the main window stays usable.
            final JDialog detailDialog = detailsPane.createDialog(logToolView, title);

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    detailDialog.setModal(false);
                    detailDialog.setVisible(true);
                    detailDialog.requestFocusInWindow();
                }
            });
            // Registered before the deferred show runs, so a quick second request finds this
            // dialog.
            openedDetailDialogs.put(title, detailDialog);
            closeDialogButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    detailDialog.dispose();
                    // Removes the entry by the dialog's title, which is the same string used as
                    // the key.
                    openedDetailDialogs.remove(detailDialog.getTitle());
                }
            });

            detailDialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    // Closing through the window frame also drops the map entry, so the next
                    // request builds a fresh dialog.
                    openedDetailDialogs.remove(detailDialog.getTitle());
                }
            });
        }
    }

    public void setWindowListener(WindowListener winAdapt) {
        // These setters add listeners rather than replace them, so calling one twice attaches the
        // listener twice.
        logToolView.addWindowListener(winAdapt);
    }

    public void setOpenListener(ActionListener listener) {
        openItem.addActionListener(listener);
    }

    public void setExitListenerMenu(ActionListener listener) {
        exitItem.addActionListener(listener);
    }

    public void setHelpListener(ActionListener helpListener) {
        helpButton.addActionListener(helpListener);
    }

    /**
     * Creates a progress monitor to be used when parsing possible large files.
     */
    public void createProgressMonitor(Object message, String note, int nMin, int nMax) {
        // The monitor is parented to the frame, and the 1 ms delays make it appear almost at once
        // instead of after Swing's default delays.
        progressMonitor = new ProgressMonitor(getComponent(), message, note, nMin, nMax);
        progressMonitor.setMillisToDecideToPopup(1);
        progressMonitor.setMillisToPopup(1);
    }

    /**
     * @return the progressMonitor
     */
    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    /**
     * Shows an error dialog, always on the event dispatch thread.
     * 
     * @param mainMessage
     * @param exception
     * @param severe
     */
    public void showError(final String mainMessage, final Exception exception, final boolean severe) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Re-run on the event dispatch thread so that the dialog is
            // created safely from any calling thread.
            Runnable runner = new Runnable() {
                public void run() {
                    showError(mainMessage, exception, severe);
                }
            };
            SwingUtilities.invokeLater(runner);
            return;
        }

        // The factory may return null, in which case nothing is shown.
        MessageDialog msgDlg = MessageDialogFactory.createMessageDialog(mainMessage, exception, severe, getComponent());
        if (null != msgDlg) {
            msgDlg.setVisible(true);
        }
    }

    /**
     * A cell renderer which colors the cell based on the service state
     */
    class ColorColumnRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * A color used as default background for cells having an unknown service state.
         */
        private Color orig;

        /**
         * Constructs a <code>ColorColumnRenderer</code>
         * 
         * @param orig
         *            the default background color
         */
        public ColorColumnRenderer(Color orig) {
            super();
            this.orig = orig;
        }

        /**
         * Overrides the base implementation and DefaultTableCellRenderer to customize the colors base
         * on content.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            // Colours are applied only to unselected cells so the selection highlight stays;
            // unselected cells always get one of four backgrounds, so a colour never carries over
            // from the previous cell drawn.
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected) {
                // Expects a non-null cell value, since equals is called on it directly.
                if (value.equals(LogToolAttributeRecord.IN)) {
                    cell.setBackground(Color.GREEN);
                } else if (value.equals(LogToolAttributeRecord.OUT)) {
                    cell.setBackground(Color.RED);
                } else if (value.equals(LogToolAttributeRecord.PART)) {
                    cell.setBackground(Color.YELLOW);

                } else {
                    cell.setBackground(orig);
                }
            }
            // The tooltip shows the full value so text cut off in a narrow column can still be
            // read.
            setToolTipText(value.toString());

            return cell;
        }
    }

    class TooltipCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * Constructs a <code>TooltipCellRenderer</code>
         * 
         */
        public TooltipCellRenderer() {
            super();
        }

        /**
         * Overrides the base implementation of DefaultTableCellRenderer to set a tooltip based on
         * content.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The column name is taken by view index so the Board check follows the column after
            // reordering.
            String colName = table.getColumnName(column);
            if (colName.equals(LogToolAttributeRecord.HEADER_BOARD)) {
                // A Board value is split on colons, e.g. "1:3:2" gives "Subrack: 1 Slot: 3 2" and
                // "1:3" gives "Subrack: 1 Slot: 3"; a value with no colon leaves the result empty
                // and the raw value is used as the tooltip.
                String[] values = value.toString().split(":");
                StringBuilder result = new StringBuilder();
                if (values.length > 1) {
                    result.append("Subrack: " + values[0] + " Slot: " + values[1]);
                    if (values.length > 2) {
                        result.append(" " + values[2]);
                    }
                }

                if (result.toString().equals("")) {
                    setToolTipText(value.toString());
                } else {
                    setToolTipText(result.toString());
                }
            } else {
                setToolTipText(value.toString());
            }

            return cell;
        }
    }

}
