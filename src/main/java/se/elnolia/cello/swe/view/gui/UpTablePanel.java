package se.elnolia.cello.swe.view.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.swe.SweLog;
import se.elnolia.cello.swe.model.UpSweModel;
import se.elnolia.cello.swe.service.SweToolServices;

/**
 * <p>
 * This class represents a JPanel with a table with UP data
 * </p>
 * 
 */
public class UpTablePanel extends JPanel {

	private static final long serialVersionUID = 7683256723619650105L;

	/** Refers to the List of List containing the table data */
	protected List<List<String>> myTableDataList = null;

	/** Refers to the TableModel used for the tsb table */
	protected DefaultTableModel theTableModel = null;

	private JTable table = null;

	private TablePopupMenu popupMenu = null;

	private ColumnHeaderListener myColumnHeaderListener;

	private UpSweModel myModel = null;

	private UserPreferencesI userPrefs;

	/**
	 * Default constructor
	 * 
	 * @param aTableDataListList
	 *            the data to show in the table (List of List)
	 * @param theTableHeader
	 *            an array of Strings with the header for the table
	 */
	public UpTablePanel(List<List<String>> aTableDataListList,
			final String[] theTableHeader, final UpSweModel aModel,
			UserPreferencesI userPrefService) {

		super(new BorderLayout(0, 0));

		myModel = aModel;
		userPrefs = userPrefService;

		myTableDataList = aTableDataListList;

		// An empty list gives a model with no columns and the header is ignored, so the renderer
		// step below is skipped.
		int nRows = myTableDataList.size();

		if (nRows == 0) {
			/*
			 * Empty table
			 */
			theTableModel = new DefaultTableModel();
		} else {
			// The header sets the column count. Every row needs at least this many entries; extra
			// entries are ignored and shorter rows throw.
			int nCols = theTableHeader.length;

			Object[][] data = new Object[nRows][nCols];

			for (int i = 0; i < nRows; i++) {

				for (int j = 0; j < nCols; j++) {
					data[i][j] = myTableDataList.get(i).get(j);

				}

			}

			theTableModel = new DefaultTableModel(data, theTableHeader);
		}

		// All cells are read-only.
		table = new JTable(theTableModel) {

			private static final long serialVersionUID = -268329399240136878L;

			public boolean isCellEditable(int row, int column) {

				return false;

			}

		};
		table.setName("tableUp");

		// ////////////////////////////////////////////////////////
		// Prepare headers

		// The JTable Header
		JTableHeader header = table.getTableHeader();


		myColumnHeaderListener = new ColumnHeaderListener(userPrefs, table);

		// Add the column header listener to the header
		header.addMouseListener(myColumnHeaderListener);

		// The table popup menu
		popupMenu = buildPopup();
		table.addMouseListener(new PopupListener(popupMenu));

		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// With reordering off, view columns stay in model order.
		table.getTableHeader().setReorderingAllowed(false);
		// A later structure change in the model will not rebuild the columns, so the renderer and
		// preferred widths set here are kept.
		table.setAutoCreateColumnsFromModel(false);

		if (table.getColumnCount() > 0) {

			DefaultTableCellRenderer leftDotRenderer = new LeftDotRenderer();

			table.getColumnModel().getColumn(0).setCellRenderer(
					leftDotRenderer);

		}
		
		  // Set the intercell spacing
	      int gapWidth = 10;
	      int gapHeight = 4;
	      // The row height is raised by the gap so the vertical spacing does not clip the cell
	      // text.
	      table.setIntercellSpacing( new Dimension(gapWidth, gapHeight) );
	      // Set the row height to accomodate the gap
	      table.setRowHeight(table.getRowHeight() + gapHeight);

		table.addMouseMotionListener(createToolTipListener());
		// UpHyperToolAction reads only getSelectedRow, so a single selection keeps the chosen
		// package unambiguous.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		myColumnHeaderListener.sortAllRowsBy(theTableModel);

		JScrollPane attrscroller = new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		attrscroller.getHorizontalScrollBar().setUnitIncrement(50);
		attrscroller.getVerticalScrollBar().setUnitIncrement(30);

		// //////////////////////////////////////////
		// Putting all together
		add(attrscroller, BorderLayout.CENTER);

	}

	/**
	 * Column widths are stored in the user preferences; this method applies
	 * them to the table columns.
	 */
	public void setColumnSizes() {

		if (null != userPrefs) {

			int length = table.getColumnCount();
			for (int i = 0; i < length; i++) {
				try {
					// The key is the prefix plus table name plus column name plus "_", for example
					// "cpp_swembed_columnwidth_tableUpupgradePackageId_". The default "0" keeps
					// the current width. A non-numeric value throws and is logged, and that column
					// is skipped.
					Integer width = new Integer(userPrefs.getPreference(
							"cpp_swembed_columnwidth_" + table.getName()
									+ table.getColumnName(i) + "_", "0"));

					if (width.intValue() > 0) {
						table.getColumn(table.getColumnName(i))
								.setPreferredWidth(width);

					}
				} catch (Exception e) {
					SweLog.logger().info(
							"Exception while setting preferred "
									+ "size to columns:\n"
									+ SweLog.stackToString(e));

				}

			}

		}

	}

	/**
	 * Creates the popup menu for this instance, with one item per UP hyper
	 * tool except "Create UP...".
	 */
	protected TablePopupMenu buildPopup() {
		TablePopupMenu popup = new TablePopupMenu();
		SweToolServices myToolServices = myModel.getToolServices();
		// One action is shared by all items and picks the tool from the item text.
		UpHyperToolAction menuItemAction = new UpHyperToolAction(table,
				myToolServices);

		List<String> myTools = new LinkedList<String>();
		myTools.addAll(myToolServices.getUpHyperToolNames());

		String[] toolItems = myTools.toArray(new String[0]);

		// Add a menu item for each tool
		for (int i = 0; i < toolItems.length; i++) {
			JMenuItem menuItem = new JMenuItem(toolItems[i]);
			// Matches on exact text, so the tool name must be exactly "Create UP...".
			if (menuItem.getText().equals("Create UP..."))
				continue;
			menuItem.addActionListener(menuItemAction);
			popup.add(menuItem);
		}

		return popup;
	}

	/**
	 * This JPopupMenu is a special popup menu for the package table. It has one
	 * extra method representing an empty placeholder, which can be used to
	 * customize the JPopupMenu right before it is showing. It is in use in the
	 * PopupListener mouse adapter.
	 */
	public static class TablePopupMenu extends JPopupMenu {

		private static final long serialVersionUID = -2794516618454806190L;

		// Internal storage for the menu items.
		private LinkedList<JMenuItem> mItems = new LinkedList<JMenuItem>();

		/**
		 * Only records the item. add also puts it in the menu.
		 */
		public void addMenuItem(JMenuItem item) {
			mItems.add(item);
		}

		public JMenuItem add(JMenuItem item) {
			JMenuItem i = super.add(item);
			addMenuItem(item);
			return i;
		}

		/**
		 * This method is called before the popup becomes visible, i.e. once a
		 * right-click is performed. Subclasses or subscribers may override.
		 */
		public void beforeVisible() {
			// Empty placeholder
		}
	}

	public class PopupListener extends MouseAdapter {
		private TablePopupMenu popupMenu = null;

		public PopupListener(TablePopupMenu popupMenu) {
			this.popupMenu = popupMenu;
		}

		/**
		 * Which event is the popup trigger differs by platform, so both press and release are
		 * checked.
		 */
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Point clickPoint = new Point(e.getX(), e.getY());
				int selectedRow = table.rowAtPoint(clickPoint);

				// The row under the cursor is selected first so the tool action acts on it.
				// rowAtPoint gives -1 off the rows, and then no menu is shown.
				if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
					table.setRowSelectionInterval(selectedRow, selectedRow);
					// Runs before show, so overrides can adjust the items for the selected row.
					popupMenu.beforeVisible();
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}

	public DefaultTableModel getTheTableModel() {
		return theTableModel;
	}

	public TablePopupMenu getPopupMenu() {
		return popupMenu;
	}

	public JTable getTable() {
		return table;
	}

	private MouseMotionListener createToolTipListener() {
		return new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent ev) {
				Point p = ev.getPoint().getLocation();
				int row = getTable().rowAtPoint(p);
				int column = getTable().columnAtPoint(p);
				// rowAtPoint and columnAtPoint give -1 outside the cells. The tooltip shows the
				// full cell text, which helps where columns are narrow.
				if (row > -1 && column > -1) {
					getTable().setToolTipText(
							getTable().getValueAt(row, column).toString());
				}
			}
		};
	}
}
