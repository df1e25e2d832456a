/*
 * Builds the Swing panel for one license tab: a single-selection table over a supplied model, a
 * right-aligned row of three buttons at the bottom, and a right-click popup menu with one item per
 * tool name. The constructor builds everything, so the listener setters can be called any time
 * afterwards; they only attach the caller's ActionListeners to the buttons or menu items. The
 * column headed "MO" gets a renderer that cuts long text from the left. getSelectedLdns reads the
 * full values of that column for the selected rows, for listeners such as the properties action to
 * act on.
 */
package se.elnolia.cello.licensing.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import se.elnolia.cello.licensing.LicensingLogger;
import se.elnolia.cello.licensing.model.LicenseType;
import se.elnolia.cello.licensing.model.TableEntry;

public class LicenseView implements ViewData {

    /**
     * Common column name
     */
    private static final String MO = "MO";

    /**
     * Button/menu names
     */
    final static String REFRESH_TABLE = "Refresh Table";
    final static String MO_PROPERTIES = "MO Properties";
    final static String OPEN_KEY_FILE = "Open Key File";

    private JPanel licenseView;
    private JPanel buttonP;
    private JButton keyFileButton;
    private JButton propButton;
    private JButton refreshButton;
    private JTable table;
    /**
     * Horizontal gap in pixels between cells. The renderer also subtracts it from the column
     * width, so truncation measures the space actually left for text.
     */
    private int CELLGAP = 4;
    private List<String> hyperTools;
    /**
     * Filled by initPopupMenu in the same order as hyperTools; setHyperToolsListener walks this
     * list, so it must be built before any listener is added.
     */
    private List<JMenuItem> menuItems;
    /**
     * Supplies the names given to the panel and the table through setName.
     */
    private LicenseType type;

    /**
     * 
     * @param model
     * @param hyperTools A list of tools that can be used on the objects in the table
     * @param type
     */
    public LicenseView(TableModel model, String[] hyperTools, LicenseType type) {
        // An empty array yields a popup menu with no items.
        this.hyperTools = Arrays.asList(hyperTools);
        this.type = type;
        initGUI(model);
    }

    /**
     * Initiation of the user interface
     */
    private void initGUI(TableModel model) {
        LicensingLogger.logger().fine("LicenseView init GUI");

        licenseView = new JPanel();
        licenseView.setName(type.tabName);

        BorderLayout layout = new BorderLayout();
        licenseView.setLayout(layout);

        // The table must exist before initPopupMenu attaches its popup to it and before the scroll
        // pane wraps it.
        createTable(model);

        // Add buttons to the bottom of the window
        initButtons();

        initPopupMenu();

        JScrollPane scroller = new JScrollPane();
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setViewportView(table);
        // Added with no constraint, so BorderLayout puts the scroll pane in the center, above the
        // button row added at SOUTH.
        licenseView.add(scroller);

        licenseView.setVisible(true);
    }

    private void createTable(TableModel model) {
        // Create table with ready made model
        table = new JTable(model);
        table.setName(type.tableName);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        // Single selection means getSelectedLdns returns at most one LDN.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        // Add extra rendering for the LDNs
        setLdnCellRenderer();

        // Sets one table-wide tooltip on every mouse move, so the tooltip follows the cell under
        // the pointer; a TableEntry with no tooltip text clears it, and any other value shows its
        // own text.
        table.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent ev) {
                Point p = ev.getPoint().getLocation();
                int rowNo = table.rowAtPoint(p);
                int colNo = table.columnAtPoint(p);
                Object entry = table.getValueAt(rowNo, colNo);
                if (entry instanceof TableEntry) {
                    String tooltip = ((TableEntry) entry).getTooltipText();
                    if (tooltip != null && tooltip.length() > 0) {
                        table.setToolTipText(tooltip);
                    } else {
                        table.setToolTipText(null);
                    }
                } else {
                    table.setToolTipText(entry.toString());
                }
            }
        });

        // Skips events fired while a selection is still adjusting. propButton is created later, in
        // initButtons, but initGUI runs that before the view is returned, so the field is set
        // before a row can be selected.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    int selRow = table.getSelectedRow();
                    if (-1 == selRow) {
                        propButton.setEnabled(false);
                    } else {
                        propButton.setEnabled(true);
                    }
                }
            }
        });

        // Set the gaps between cells and adjust row height
        int gapHeight = 4;
        table.setIntercellSpacing(new Dimension(CELLGAP, gapHeight));
        // The row height grows by the same vertical gap, so the spacing does not eat into the text
        // area.
        table.setRowHeight(table.getRowHeight() + gapHeight);
    }

    private void setLdnCellRenderer() {
        int ldnColumn = getLdnColumn();
        // getLdnColumn returns -1 when no column is named MO; the table then keeps its default
        // renderers.
        if (ldnColumn > -1) {
            LicensingLogger.logger().fine("LicenseView: setting LdnCellRenderer");
            table.getColumnModel().getColumn(ldnColumn).setCellRenderer(new LdnCellRenderer());
        }
    }

    /**
     * Inner class so it can read CELLGAP. For TableEntry values it keeps the end of the text,
     * which stays visible, and replaces the cut start with "...".
     */
    private class LdnCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = -1886824193906980034L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof TableEntry) {
                value = ((TableEntry) value).toString();

                StringBuffer valueBuf = new StringBuffer((String) value);
                FontMetrics fontMetrics = getFontMetrics(table.getFont());
                int valueWidth = fontMetrics.stringWidth((String) value);
                // Worked example: a 120 pixel column leaves 116 after CELLGAP, and text is cut
                // only when it is wider than 112, keeping 4 pixels of margin.
                int columnWidth = table.getColumnModel().getColumn(column).getWidth() - CELLGAP;

                // if the text doesn't fit the width, truncate the beginning
                if (columnWidth - 4 < valueWidth) {

                    int i = 1;
                    // i is incremented after each test, so when the loop stops the first suffix
                    // that fits starts at i - 1. Example: for "ABCDEFG" where "DEFG" is the first
                    // to fit, the loop ends with i = 4.
                    while (columnWidth - 4 < fontMetrics.stringWidth(valueBuf.substring(i++))) {

                    }
                    // substring(i + 2) drops three more characters to make room for the three
                    // dots, so the example gives "..." + "G". If too few characters remain, only
                    // the dots are shown.
                    if (valueBuf.length() >= i + 2) {
                        value = "..." + valueBuf.substring(i + 2);
                    } else {
                        value = "...";
                    }
                }
            }

            // Right alignment keeps the end of the LDN next to the cell's right edge.
            setHorizontalAlignment(SwingConstants.RIGHT);
            // hasFocus is always passed as false, so no focus border is drawn on these cells.
            super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            return this;
        }
    }

    /**
     * Add buttons to the bottom of the window
     */
    private void initButtons() {
        LicensingLogger.logger().fine("LicenseView: initButtons");

        buttonP = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // Button
        keyFileButton = new JButton(OPEN_KEY_FILE);
        keyFileButton.setToolTipText("Open the License key file in a web browser");
        keyFileButton.setMnemonic('k');
        buttonP.add(keyFileButton);

        // Button
        propButton = new JButton(MO_PROPERTIES);
        propButton.setEnabled(false);
        propButton.setToolTipText("Display Properties of the selected MO");
        propButton.setMnemonic('m');
        buttonP.add(propButton);

        // Button
        refreshButton = new JButton(REFRESH_TABLE);
        refreshButton.setMnemonic('f');
        buttonP.add(refreshButton);

        licenseView.add(buttonP, BorderLayout.SOUTH);
    }

    /**
     * Add popup menu to rows
     */
    private void initPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        menuItems = new ArrayList<JMenuItem>();
        for (String menuName : hyperTools) {
            JMenuItem item = new JMenuItem(menuName);
            menuItems.add(item);
            popupMenu.add(item);
        }

        // setComponentPopupMenu shows the menu on the platform's popup trigger anywhere over the
        // table.
        table.setComponentPopupMenu(popupMenu);
    }

    protected void setModel(TableModel model) {
        LicensingLogger.logger().fine("LicenseView: setModel");
        table.setModel(model);
        // JTable rebuilds its columns from a new model by default, which drops the custom
        // renderer, so it is set again here.
        setLdnCellRenderer();
    }

    public JComponent getComponent() {
        return licenseView;
    }

    public void setKeyFileListener(ActionListener listener) {
        keyFileButton.addActionListener(listener);
    }

    public void removeKeyFileListener(ActionListener listener) {
        keyFileButton.removeActionListener(listener);
    }

    public void setPropsListener(ActionListener listener) {
        propButton.addActionListener(listener);
    }

    public void setHyperToolsListener(ActionListener listener) {
        // The same listener goes on every item; it can tell the tools apart by the event's action
        // command, which defaults to the item text.
        for (JMenuItem menuItem : menuItems) {
            menuItem.addActionListener(listener);
        }
    }

    public void removePropsListener(ActionListener listener) {
        propButton.removeActionListener(listener);
    }

    public void setRefreshListener(ActionListener listener) {
        refreshButton.addActionListener(listener);
    }

    public void removeRefreshListener(ActionListener listener) {
        refreshButton.removeActionListener(listener);
    }

    /* (non-Javadoc)
     * @see se.elnolia.cello.licensing.view.ViewData#getSelectedLdns()
     */
    @Override
    public List<String> getSelectedLdns() {
        ArrayList<String> selected = new ArrayList<String>();
        int ldnColumn = getLdnColumn();
        if (ldnColumn > -1) {
            // ok to continue
            int[] rows = table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                // Reads the model value rather than the rendered text, so the LDN is returned in
                // full, not in its truncated "..." form.
                String ldn = table.getModel().getValueAt(rows[i], ldnColumn).toString();
                selected.add(ldn);
            }
        }
        return selected;
    }

    private int getLdnColumn() {
        int nrOfColumns = table.getModel().getColumnCount();
        int ldnColumn = -1;
        for (int i = 0; i < nrOfColumns; i++) {
            // The loop does not stop at a match, so if several columns are named MO, ignoring
            // case, the last one wins.
            if (table.getModel().getColumnName(i).equalsIgnoreCase(MO)) {
                ldnColumn = i;
            }
        }
        return ldnColumn;
    }
}
