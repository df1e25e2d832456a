/*
 * Builds a read-only, single-selection Swing table of CV rows from a list of string rows and a
 * header array, and attaches a right-click popup whose items act on the selected CV through the
 * model's MO model. The constructor only stores its inputs; init must run before getTable,
 * getPopup, getPopupMenu, getTheTableModel or setColumnSizes can return or use anything, because
 * the table, table model and popup are created there. Each time the popup listener shows the menu
 * it first calls beforeVisible, which enables or disables items from the rollback-position cell
 * and from the MO model's canDelete and isRestorable answers for the selected CV. Actions that
 * change the node call refreshUiView on the model afterwards, while Put to FTP and restore are
 * handed to a shared CvHyperToolAction.
 */
package se.elnolia.cello.swe.view.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.swe.SweLog;
import se.elnolia.cello.swe.model.CvSweModel;
import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServices;

/**
 * Contains table model and popup menu for CV panel.
 */
public class CvTablePanel extends JPanel {
	private static final long serialVersionUID = 1587075730651091262L;
	/**
	 * Rows of string cells; init reads one cell per header column from each row, so every inner
	 * list must have at least as many entries as the header.
	 */
	protected List<List<String>> myTableDataList = null;
    /**
     * View column index of the rollback position, read from the MO model in init; an empty string
     * in that column means the CV is not on the rollback list.
     */
    private int rbPosColumn = 0;
    protected DefaultTableModel theTableModel;
    private JTable table = null;
    private TablePopupMenu popupMenu = null;
    private ColumnHeaderListener myColumnHeaderListener;
    /**
     * These labels are also the items' action commands, because a JMenuItem with no explicit
     * command reports its text, and beforeVisible matches commands against them.
     */
    protected final String setStartable = "Set Startable";
    protected final String removeFromRbList = "Remove from Rollback List";
    protected final String addToRbList = "Add to Rollback List";
    protected final String reload = "Reload with this CV";
    protected final String remove = "Delete";
    /**
     * Replaced by the restore label in buildPopup before its menu item is created, so
     * beforeVisible compares against the real label rather than this placeholder.
     */
    protected String restore = "NoValue";
    private CvSweModel myModel = null;
    private String[] theTableHeader = null;
	private UserPreferencesI userPrefs;

    /**
     * Constructor.
     * @param aTableDataListList
     *        Data List to be displayed in table
     * @param theTableHeader
     *        Table header
     */
    public CvTablePanel(List<List<String>> aTableDataListList, String[] theTableHeader, CvSweModel aModel, UserPreferencesI preferenceService) {
        super(new BorderLayout(0, 0));
        myModel = aModel;
        this.myTableDataList = aTableDataListList;
        this.theTableHeader = theTableHeader;
        this.userPrefs = preferenceService;
    }

    /**
     * Creates the table with a table model consisting of data and table header and adds it to the panel.
     */
    public void init() {
        // Read before the popup is built, since the enable checks and actions index into this
        // column.
        rbPosColumn = myModel.getMoModel().getRbHeaderPosition();
        int nRows = myTableDataList.size();

        // With no rows the model also gets no columns, so the header is not used and the table has
        // zero columns; the renderer step below is then skipped.
        if (nRows == 0) {
            theTableModel = new DefaultTableModel();
        } else {
            // The column count comes from the header, not from each row, so a row shorter than the
            // header fails here with an index error.
            int nCols = theTableHeader.length;
            Object[][] data = new Object[nRows][nCols];

            for (int i = 0; i < nRows; i++) {
                for (int j = 0; j < nCols; j++) {
                    data[i][j] = myTableDataList.get(i).get(j);
                }
            }
            theTableModel = new DefaultTableModel(data, theTableHeader);
        }

        // Every cell is read-only, so a double click selects a row instead of starting an edit.
        table = new JTable(theTableModel) {
			private static final long serialVersionUID = -268329399240136878L;

			@Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        table.setName("tableCv");

        JTableHeader header = table.getTableHeader();
        
        // One listener instance is kept so init can ask the same object to sort the rows once the
        // model is filled.
        myColumnHeaderListener = new ColumnHeaderListener(userPrefs, table);
        
        // Register an action listener for the table
        header.addMouseListener(myColumnHeaderListener);

        popupMenu = buildPopup();
        table.addMouseListener(new PopupListener(popupMenu));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Column reordering is off because getValueAt uses view column indexes; moving columns
        // would break the assumption that column 0 is the CV name and that rbPosColumn points at
        // the rollback position.
        table.getTableHeader().setReorderingAllowed(false);  
        // Keeps the column objects stable if the model structure changes later, so the column 0
        // renderer and any preferred widths are not lost.
        table.setAutoCreateColumnsFromModel(false); 
        if (table.getColumnCount() > 0) {
            // For each attribute except the first, used the DefaultTableCellRenderer.
            // For the first colum use a LeftDotRenderer.
            DefaultTableCellRenderer leftDotRenderer = new LeftDotRenderer();
            // Only the first column gets the custom renderer; all other columns keep the default
            // one.
            table.getColumnModel().getColumn(0).setCellRenderer(leftDotRenderer);
        }

        // Configure table spacing and row height
        int gapWidth = 10;
        int gapHeight = 4;
        table.setIntercellSpacing(new Dimension(gapWidth, gapHeight));
        // Row height grows by the same vertical gap the spacing takes, so text keeps its room; a
        // 16 pixel row becomes 20 with a gap of 4.
        table.setRowHeight(table.getRowHeight() + gapHeight);

        // Listen for jtable events and display the cell value
        table.addMouseMotionListener(toolTipListener);

        // Allow only one row at a time to be selected
        table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        
        // Sorting happens after the model is filled and the header listener exists.
        myColumnHeaderListener.sortAllRowsBy(theTableModel);
        
        final JScrollPane attrscroller = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Scroll steps are in pixels: 50 per horizontal click and 30 per vertical one.
        attrscroller.getHorizontalScrollBar().setUnitIncrement(50);
        attrscroller.getVerticalScrollBar().setUnitIncrement(30);
   
        add(attrscroller, BorderLayout.CENTER);

    }


	/**
	 * Applies stored widths per column, keyed by table name plus column name, e.g.
	 * "cpp_swembed_columnwidth_tableCvname_" for a column called "name". The default "0" means
	 * nothing stored and the column keeps its size. Must run after init, since the table is
	 * created there; a value that is not a number is caught, logged, and the loop goes on with the
	 * next column.
	 */
	public void setColumnSizes() {
		if (null != userPrefs) {
			int length = table.getColumnCount();
			for (int i = 0; i < length; i++) {
				try {
					Integer width = new Integer(userPrefs.getPreference("cpp_swembed_columnwidth_" + table.getName() + table.getColumnName(i) + "_", "0"));
					if (width.intValue() > 0) {
						table.getColumn(table.getColumnName(i)).setPreferredWidth(width);
					}
				} catch (Exception e) {
					SweLog.logger().info("Exception while setting preferred size to columns:\n" + SweLog.stackToString(e));
				}
			}
		}
	}
    
    /**
     * Gets the table.
     * @return JTable the table created with data and header.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Returns the popup menu.
     * @return TablePopupMenu object
     */
    public TablePopupMenu getPopup() {
        return popupMenu;
    }

    /**
     * Construct a popup menu for right click actions.
     * @return TablePopupMenu the popup menu created containing the actions.
     */
    private TablePopupMenu buildPopup() {
        // Items are added through the overridden add, so every item here is also recorded for
        // beforeVisible.
        TablePopupMenu popup = new TablePopupMenu();
        popup.setName("cvTablePopup");
        
        // Set startable action
        JMenuItem setStartableItem = new JMenuItem(setStartable);
        popup.add(setStartableItem);
        setStartableItem.addActionListener(setStartableActionListener);

        // Add to rollback list as first position
        JMenuItem addToFirstMenuItem = new JMenuItem(addToRbList);
        popup.add(addToFirstMenuItem);
        addToFirstMenuItem.addActionListener(addToRbListActionListener);

        JMenuItem removeFromRbListMenuItem = new JMenuItem(removeFromRbList);
        popup.add(removeFromRbListMenuItem);
        removeFromRbListMenuItem.addActionListener(removeFromRbListActionListener);

        // Reload with this CV in the restart dialog
        JMenuItem reloadMenuItem = new JMenuItem(reload);
        reloadMenuItem.setToolTipText("Set startable and open manualRestart window");
        popup.add(reloadMenuItem);
        reloadMenuItem.addActionListener(reloadActionListener);

        // Delete this CV
        JMenuItem removeMenuItem = new JMenuItem(remove);
        popup.add(removeMenuItem);
        removeMenuItem.addActionListener(removeActionListener);

        // The restore label is set before its item is created so beforeVisible can match the item
        // by this text.
        String theLdn = myModel.getLDN();
        SweToolServices myToolServices = myModel.getToolServices();
        restore = "Restore CV...";
        // One action object serves both items; it tells them apart by the clicked item's text, so
        // "Put to FTP..." takes its FTP branch while "Restore CV..." is looked up as a tool name
        // in the configuration.
        CvHyperToolAction menuItemAction = new CvHyperToolAction(theLdn, table, myToolServices);

        // Put to FTP
        JMenuItem putToFtpMenuItem = new JMenuItem("Put to FTP...");
        popup.add(putToFtpMenuItem);
        putToFtpMenuItem.addActionListener(menuItemAction);

        // Recover (Restore) this CV
        JMenuItem restoreMenuItem = new JMenuItem(restore);
        popup.add(restoreMenuItem);
        restoreMenuItem.addActionListener(menuItemAction);

        return popup;
    }

    public class TablePopupMenu extends JPopupMenu {
		private static final long serialVersionUID = 7272977527996501490L;
		
		/**
		 * Every item added through add, in order; beforeVisible walks this list.
		 */
		private LinkedList<JMenuItem> mItems = new LinkedList<JMenuItem>();

        public TablePopupMenu() {
        }

        public void addMenuItem(JMenuItem item) {
            mItems.add(item);
        }

        /**
         * Overridden so each item is tracked in mItems as well as placed in the menu.
         */
        @Override
        public JMenuItem add(JMenuItem item) {
            JMenuItem i = super.add(item);
            addMenuItem(item);

            return i;
        }

        /**
         * Items whose command matches none of the four labels are never changed here, so Set
         * Startable, Reload and Put to FTP stay enabled.
         */
        public void beforeVisible() {
            Iterator<JMenuItem> iter = mItems.iterator();
            JMenuItem aMenuItem = null;
            String actionName = null;
            while (iter.hasNext()) {
                aMenuItem = iter.next();
                actionName = aMenuItem.getActionCommand();
                boolean tobeEnabled = false;

                if (actionName.equals(removeFromRbList)) {
                    tobeEnabled = enableRemovefromRbList();
                    aMenuItem.setEnabled(tobeEnabled);
                } else if (actionName.equals(addToRbList)) {
                    tobeEnabled = enableAddToRbList();
                    aMenuItem.setEnabled(tobeEnabled);
                } else if (actionName.equals(remove)) {
                    tobeEnabled = enableDeleteCv();
                    aMenuItem.setEnabled(tobeEnabled);
                } else if (actionName.equals(restore)) {
                    tobeEnabled = enableCvRestore();
                    aMenuItem.setEnabled(tobeEnabled);
                }
            }
        }

        /**
         * Enabled only when the selected row's rollback cell is non-empty: "" gives false, "1"
         * gives true. Single selection means sRows[0] is the only selected row.
         */
        protected boolean enableRemovefromRbList() {
            boolean enabled = false;

            String rbPos = null;

            int[] sRows = table.getSelectedRows();
            if ((sRows == null) || (sRows.length == 0)) {
                return false;
            } else {
                // Get RB position
                rbPos = (String) table.getValueAt(sRows[0], rbPosColumn);

                if (rbPos.equals("")) {
                    enabled = false;
                } else {
                    enabled = true;
                }

                return enabled;
            }
        }

        /**
         * The inverse of the remove check: enabled only for a CV whose rollback cell is an empty
         * string.
         */
        protected boolean enableAddToRbList() {
            boolean enabled = false;

            String rbPos = null;

            int[] sRows = table.getSelectedRows();
            if ((sRows == null) || (sRows.length == 0)) {
                return false;
            } else {
                // Get RB position
                rbPos = (String) table.getValueAt(sRows[0], rbPosColumn);

                if (rbPos.equals("")) {
                    enabled = true;
                } else {
                    enabled = false;
                }

                return enabled;
            }
        }

        /**
         * Column 0 holds the CV name, and the MO model decides whether that CV may be deleted.
         */
        protected boolean enableDeleteCv() {
            boolean enabled = false;

            int[] sRows = table.getSelectedRows();
            if ((sRows == null) || (sRows.length == 0)) {
                return false;
            } else {
                String selectedCvName = (String) table.getValueAt(sRows[0], 0);
                enabled = myModel.getMoModel().canDelete(selectedCvName);

                return enabled;
            }
        }

        /**
         * Same lookup as the delete check, but asks the MO model whether the CV can be restored.
         */
        protected boolean enableCvRestore() {
            boolean enabled = false;

            int[] sRows = table.getSelectedRows();
            if ((sRows == null) || (sRows.length == 0)) {
                return false;
            } else {
                String selectedCvName = (String) table.getValueAt(sRows[0], 0);
                enabled = myModel.getMoModel().isRestorable(selectedCvName);

                return enabled;
            }
        }
    }

    /**
     * Class used when right click is performd to open the popup menu.
     */
    private class PopupListener extends MouseAdapter {
        /**
         * The same popup instance the panel built, so the enable state computed in beforeVisible
         * is the one shown.
         */
        private TablePopupMenu popupMenu = null;

        public PopupListener(TablePopupMenu popupMenu) {
            this.popupMenu = popupMenu;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            // Checked on both press and release because platforms differ on which of the two
            // events is the popup trigger.
            if (e.isPopupTrigger()) {
                final Point clickPoint = new Point(e.getX(), e.getY());
                int selectedRow = table.rowAtPoint(clickPoint);

                // A click below the last row gives -1 from rowAtPoint, and then no menu is shown.
                if ((selectedRow < 0) || (selectedRow >= table.getRowCount())) {
                    return;
                }

                // The clicked row is selected first so beforeVisible and the chosen action work on
                // the right-clicked CV, not an earlier selection.
                table.setRowSelectionInterval(selectedRow, selectedRow);

                popupMenu.beforeVisible();
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }

    }

    public DefaultTableModel getTheTableModel() {
        return theTableModel;
    }

    public TablePopupMenu getPopupMenu() {
        return popupMenu;
    }

    // Action listeners for the popup menu items
    private ActionListener setStartableActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int rowN = getTable().getSelectedRow();
            if (rowN == -1) {
                // No CV row is selected which should never happen at this point, but might
                // happen if the user double click on another row just before clicking on this
                // action
                return;
            }
            // Column 0 is the CV name column, which holds because column reordering is disabled.
            String aCvName = (String) getTable().getValueAt(rowN, 0);

            try {
                // If setStartable throws, the refresh is skipped and a dialog names the CV.
                myModel.getMoModel().setStartable(aCvName);
                
                myModel.refreshUiView();
                
            } catch (Exception e1) {
                MessageDialogFactory.createMessageDialog("The action Set Startable failed", "It was not possible to set the CV " + aCvName + " to Startable", e1, false,
                        null).setVisible(true);
            }
        }
    };

    private ActionListener addToRbListActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int rowN = getTable().getSelectedRow();
            if (rowN == -1) {
                return;
            }
            String aCvName = (String) getTable().getValueAt(rowN, 0);

            // Puts the CV first on the rollback list; this action and the remove action below have
            // no catch of their own.
            myModel.getMoModel().setFirstRollbackList(aCvName);
            
            myModel.refreshUiView();
        }
    };

    private ActionListener removeFromRbListActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int rowN = getTable().getSelectedRow();
            if (rowN == -1) {
                return;
            }
            String aCvName = (String) getTable().getValueAt(rowN, 0);

            myModel.getMoModel().removeFromRollbackList(aCvName);
            
            myModel.refreshUiView();
        }
    };

    /**
     * Sets the CV startable, refreshes, then opens the tool configured for MOPROPERTIES with the
     * manualRestart action on the root managed element.
     */
    private ActionListener reloadActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int rowN = getTable().getSelectedRow();
            if (rowN == -1) {
                return;
            }

            String aCvName = (String) getTable().getValueAt(rowN, 0);

            try {
                myModel.getMoModel().setStartable(aCvName);
                SweLog.logger().log(Level.INFO, "setStartable done for: " + aCvName);
                
                myModel.refreshUiView();

                // Open manual restart
                String actionName = "manualRestart";
                // The restart action targets the fixed root LDN, not the selected CV.
                String rooLdn = "ManagedElement=1";
                SweToolServices myToolServices = myModel.getToolServices();
                Configuration myConfig = myToolServices.getConfiguration();
                String moPropToolName = myConfig.getToolName("MOPROPERTIES");

                // The superseding properties carry the LDN, the action name and the optional icon
                // to the started tool.
                Properties props = myConfig.getSupersedingProperties(); // Properties used in case there is any parameter superseding needed
                props.setProperty("LDNs", rooLdn);
                props.setProperty("MOACTION", actionName);

                // set tool icon
                String iconPath = myConfig.getIconToPassOn();
                if (null != iconPath) {
                    props.setProperty("TOOL_ICON", iconPath);
                }

                String configFileName = myToolServices.getConfiguration().getConfigurationFile(moPropToolName);
                SweLog.logger().log(Level.INFO, "reload: configFileName: " + configFileName);
                
                // The inner try reports a tool start failure by tool name, while a setStartable
                // failure reaches the outer dialog; in that case no tool is started.
                try {
                    // Start the hyperlink tool using the selected config file and the superseding properties
                    myToolServices.startHyperTool(configFileName, props);
                } catch (Exception ex) {
                    MessageDialogFactory.createMessageDialog("It was not possible to start " + moPropToolName, ex, false, null).setVisible(true);
                }

            } catch (Exception e1) {
                MessageDialogFactory.createMessageDialog("The action Reload with this CV failed", "It was not possible to set the CV " + aCvName + " to Startable", e1,
                        false, null).setVisible(true);
            }
        }
    };

    // Delete this CV
    private ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int rowN = getTable().getSelectedRow();

            if (rowN == -1) {
                // No CV row is selected which should never happen at this point, but might
                // happen if the user double click on another row just before clicking on this
                // action
                return;
            }
            // The CV name is read before the dialog, so the selection cannot change what gets
            // deleted.
            String aCvName = (String) table.getValueAt(rowN, 0);
            String question = "The following CV will be deleted on the node " + myModel.getConfiguration().getHost() + ":\n" + aCvName + "\nDo you want to proceed?";
            Object[] options = { "Delete", "Cancel" };
            // n is the index of the chosen option: 0 for Delete, 1 for Cancel, and -1 when the
            // dialog is closed, which is also treated as cancel.
            int n = JOptionPane.showOptionDialog(CvTablePanel.this, question, myModel.getConfiguration().getManagerTitle() + " - Delete CV", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

            if (n != 0) {
                // User select the Cancel button
                return;
            } else {
                // Runs only after the user confirms; the view is refreshed afterwards so the
                // deleted row goes away.
                myModel.getMoModel().deleteCV(aCvName);
                SweLog.logger().log(Level.INFO, "removeMenuItem done for: " + aCvName);
                
                myModel.refreshUiView();
            }
        }
    };

    // Listen for jtable events and display the cell value
    private MouseMotionListener toolTipListener = new MouseMotionAdapter() {

        @Override
        public void mouseMoved(MouseEvent ev) {
            Point p = ev.getPoint().getLocation();
            int row = getTable().rowAtPoint(p);
            int column = getTable().columnAtPoint(p);

            // rowAtPoint and columnAtPoint return -1 when the pointer is outside the cells, and
            // then the previous tooltip text stays.
            if ((row > -1) && (column > -1)) {
                getTable().setToolTipText(getTable().getValueAt(row, column).toString());
            }
        }
    };
}
