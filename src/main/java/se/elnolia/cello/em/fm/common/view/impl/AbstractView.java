/*
 * Base Swing window for the tool views: a subclass supplies its menus, top panel, popup items,
 * menu listener and right-aligned column names through the abstract hooks, and init assembles them
 * into a frame with a menu bar, a scrolling sorted table and a status label. Controllers attach
 * behaviour by handing Actions to the add...Action methods, which bind them to menu items built at
 * construction, and supply data through setModel. The frame and table are created only in init, so
 * methods that use them need init to have run first. Clicks on the table select the row under the
 * pointer, notify the registered ToolController and, on right-click, show the subclass's popup
 * items.
 */
package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import se.elnolia.cello.em.fm.common.config.ifc.Configuration;
import se.elnolia.cello.em.fm.common.controller.ifc.ToolController;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.view.ifc.FmView;
import se.elnolia.security.utils.EmLogger;

/**
 * This class is an abstract super class for the actual views and implements the common FmView interface. All views must
 * have a menubar, content pane, status label, table and right-hand-click menu. Creation of the actual view will delegate
 * majority of their construction to this class, with the exceptions of tool specific menus and right-hand-click menu
 * options.
 *
 */
public abstract class AbstractView extends JPanel implements FmView {

    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private static final long serialVersionUID = 1L;

    /**
     * Top-level frame; null until init runs and null again after disposeWindow.
     */
    private JFrame view;

    private JMenuBar menuBar;
    private JLabel statusLabel = new JLabel("   ");
    /**
     * Created in createTable during init, so setModel, sortTable, getTable and getSelectedRow need
     * init first.
     */
    private FmSortedTable table;

    /**
     * Items exist from construction, so subclasses can place them in menus and controllers can
     * attach Actions before or after init; setAction later supplies their text and behaviour.
     */
    protected JMenuItem closeMenuItem = new JMenuItem();
    protected JMenuItem detailsMenuItem = new JMenuItem();
    protected JMenuItem exportMenuItem = new JMenuItem();
    protected JMenuItem helpOnAlarmMenuItem = new JMenuItem();
    protected JMenu openInMenu = new JMenu();
    protected JMenuItem pageSetupMenuItem = new JMenuItem();
    protected JMenuItem printMenuItem = new JMenuItem();
    protected JMenuItem refreshMenuItem = new JMenuItem();

    protected JCheckBoxMenuItem communicationMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem environmentalMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem equipmentMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem processingErrorMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem qosMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem soundMenuItem = new JCheckBoxMenuItem();

    /**
     * These popup items are bound to the same Action as their menu-bar counterparts in
     * addDetailsAction and addHelpOnAlarmAction, so enabling or disabling that Action changes
     * both.
     */
    protected JMenuItem detailsPopUpMenuItem = new JMenuItem();
    protected JMenuItem openInPopUpMenuItem = new JMenuItem();
    protected JMenuItem helpOnAlarmPopUpMenuItem = new JMenuItem();

    /**
     * Filled by addHyperToolActions and only stored here, for subclasses to place in their menus.
     */
    protected ArrayList<JMenuItem> hyperToolMenuItems = new ArrayList<JMenuItem>();

    private ToolService toolService;

    /**
     * Single listener called on every table click; a later addRowSelectedListener call replaces
     * the earlier one.
     */
    private ToolController rowSelectedListener;

    private Utils utils = new Utils();

    /**
     * The abstract hooks are called from init, setModel and table clicks, never from the
     * constructor, so fields a subclass sets in its own constructor are ready when they run.
     */
    protected abstract JComponent createToolSpecificPanel();

    protected abstract String getHelpOnWindowSection();

    protected abstract EnumMap<Menu, JMenuItem[]> getToolMenus();

    protected abstract List<JMenuItem> getTablePopUpMenuItems();

    protected abstract ArrayList<String> getRightAlignedColumns();

    protected abstract MenuListener getMenuListener();

    public AbstractView(final ToolService toolService) {
        this.toolService = toolService;
    }

    /**
     * Menu bar and content pane are built before pack so pack lays them out; setSize then replaces
     * the packed size with the given dimension, and setLocationRelativeTo(null) centres the frame
     * on screen before it is shown.
     */
    public void init(Dimension dimension) {
        LOG.entering();

        Configuration configuration = toolService.getConfiguration();
        view = new JFrame(configuration.getTitleForWindow());
        view.setIconImage(configuration.getIconImage());
        // view must already exist here because createMenuBar passes it on to build the help menu
        // items.
        view.setJMenuBar(createMenuBar());
        view.setContentPane(createContentPane());
        view.pack();
        view.setSize(dimension);
        view.setLocationRelativeTo(null);
        view.setVisible(true);
    }

    /**
     * Each Action needs a value under the "Name" key, which is Action.NAME, or toString throws a
     * NullPointerException; the items are only collected here, not added to any menu.
     */
    public void addHyperToolActions(ArrayList<Action> hyperToolActions) {
        LOG.entering();

        for (Action action : hyperToolActions) {
            LOG.fine("Adding hypertool action " + action.getValue("Name"));
            JMenuItem menuItem = new JMenuItem(action.getValue("Name").toString());
            menuItem.setAction(action);
            hyperToolMenuItems.add(menuItem);
        }
    }

    private JMenuBar createMenuBar() {
        LOG.fine("Creating menubar and menus");

        menuBar = new JMenuBar();
        // EnumMap iterates keys in Menu declaration order, so tool menus appear in that order
        // whatever order the subclass filled the map, and Help is appended after them.
        EnumMap<Menu, JMenuItem[]> toolMenus = getToolMenus();
        for (Map.Entry<Menu, JMenuItem[]> toolMenu : toolMenus.entrySet()) {
            JMenu menu = utils.createMenu(toolMenu.getKey(), toolMenu.getValue());
            // Each tool menu asks getMenuListener for its listener separately; the common Help
            // menu gets none.
            menu.addMenuListener(getMenuListener());
            menuBar.add(menu);
        }
        JMenu helpMenu = utils.createMenu(Menu.HELP, utils.getHelpMenuItems(toolService, view));
        menuBar.add(helpMenu);
        return menuBar;
    }

    private Container createContentPane() {
        LOG.fine("Creating content pane");

        JPanel content = new JPanel(new BorderLayout());
        content.add(createToolSpecificPanel(), BorderLayout.NORTH);

        JScrollPane scrollPane = new JScrollPane(createTable());
        content.add(scrollPane, BorderLayout.CENTER);
        content.add(createStatusBar(), BorderLayout.SOUTH);
        return content;
    }

    private Container createStatusBar() {
        JPanel statusPanel = new JPanel();
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        return statusPanel;
    }

    private JTable createTable() {
        LOG.fine("Creating table");

        // Whole rows only, one at a time, with draggable column headers; a header drag reaches
        // FmSortedTable.columnMoved.
        table = new FmSortedTable();
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.getTableHeader().setReorderingAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(false);
        table.addMouseListener(new TableMouseListener());
        return table;
    }

    /**
     * Renderers are set after setModel because the table rebuilds its columns from the new model,
     * discarding renderers on the old ones; the model needs at least one column or getColumn(0)
     * fails.
     */
    public void setModel(TableModel model) {
        table.setModel(model);
        table.getColumnModel().getColumn(0).setCellRenderer(new ColorCodedColumns());
        rightAlignColumns();
    }

    public void sortTable() {
        table.sort();
    }

    /**
     * A second call finds view null and does nothing.
     */
    public void disposeWindow() {
        if (view != null) {
            view.setVisible(false);
            view.dispose();
            view = null;
        }
    }

    /**
     * Un-iconifies first, then raises the frame and requests focus; view is dereferenced, so this
     * needs init and no earlier disposeWindow.
     */
    public void bringToFront() {
        if (view.getState() == JFrame.ICONIFIED) {
            view.setState(JFrame.NORMAL);
        }
        view.toFront();
        view.requestFocus();
    }

    public JFrame getView() {
        return view;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * JTable.getSelectedRow gives -1 when nothing is selected, and that value is handed to
     * getOriginalRow as is; otherwise the view row is passed through the sorting table's
     * getOriginalRow before being returned.
     */
    public int getSelectedRow() {
        return table.getOriginalRow(table.getSelectedRow());
    }

    public void addCloseAction(Action action) {
        closeMenuItem.setAction(action);
    }

    public void addDetailsAction(Action action) {
        detailsMenuItem.setAction(action);
        detailsPopUpMenuItem.setAction(action);
    }

    public void addExportAction(Action action) {
        exportMenuItem.setAction(action);
    }

    /**
     * setState follows setAction so each filter item starts checked even if setAction copied
     * another selected state from the Action; the other filter methods below keep the same order.
     */
    public void addFilterCommunicationAction(Action action) {
        communicationMenuItem.setAction(action);
        communicationMenuItem.setState(true);
    }

    public void addFilterEnvironmentalAction(Action action) {
        environmentalMenuItem.setAction(action);
        environmentalMenuItem.setState(true);
    }

    public void addFilterEquipmentAction(Action action) {
        equipmentMenuItem.setAction(action);
        equipmentMenuItem.setState(true);
    }

    public void addFilterProcessingErrorAction(Action action) {
        processingErrorMenuItem.setAction(action);
        processingErrorMenuItem.setState(true);
    }

    public void addFilterQosAction(Action action) {
        qosMenuItem.setAction(action);
        qosMenuItem.setState(true);
    }

    public void addHelpOnAlarmAction(Action action) {
        helpOnAlarmMenuItem.setAction(action);
        helpOnAlarmPopUpMenuItem.setAction(action);
    }

    public void addPageSetupAction(Action action) {
        pageSetupMenuItem.setAction(action);
    }

    public void addPrintAction(Action action) {
        printMenuItem.setAction(action);
    }

    public void addRefreshAction(Action action) {
        refreshMenuItem.setAction(action);
    }

    /**
     * Unlike the filter items, the sound item keeps whatever checked state setAction leaves.
     */
    public void addSoundAction(Action action) {
        soundMenuItem.setAction(action);
    }

    public void addWindowClosingListener(WindowAdapter listener) {
        view.addWindowListener(listener);
    }

    public void addRowSelectedListener(ToolController listener) {
        rowSelectedListener = listener;
    }

    /**
     * table.getColumn looks columns up by identifier and throws IllegalArgumentException when none
     * matches; catching per name lets the remaining columns still be aligned.
     */
    private void rightAlignColumns() {
        ArrayList<String> rightAlignedColumns = getRightAlignedColumns();
        for (String columnIdentifier : rightAlignedColumns) {
            try {
                TableColumn column = table.getColumn(columnIdentifier);
                column.setCellRenderer(new RightCellRenderer());
            } catch (IllegalArgumentException e) {
                LOG.info("Column '" + columnIdentifier + "' not valid for current view.");
            }
        }
    }

    private class TableMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // rowAtPoint and columnAtPoint return -1 when the click is outside any row or column.
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int col = table.columnAtPoint(p);
            // Selection moves to the clicked row before the listener and popup run, so a
            // right-click acts on the row under the pointer rather than the previous selection.
            table.changeSelection(row, col, false, false);

            // Plain items are re-enabled on every click; a submenu with no entries is disabled,
            // while one with entries keeps whatever enabled state it already had.
            List<JMenuItem> menuItems = getTablePopUpMenuItems();
            for (JMenuItem menuItem : menuItems) {
                if (menuItem instanceof JMenu) {
                    JMenu menu = (JMenu) menuItem;
                    if (menu.getItemCount() == 0) {
                        menu.setEnabled(false);
                    }
                } else {
                    // set all items (except JMenu) enabled
                    menuItem.setEnabled(true);
                }
            }

            // Fires for left and right clicks alike, after the selection has moved.
            if (rowSelectedListener != null) {
                rowSelectedListener.rowSelected();
            }

            if (SwingUtilities.isRightMouseButton(e)) {
                // A fresh popup is built on each right-click; adding an item moves it out of any
                // earlier popup, since a Swing component has a single parent.
                JPopupMenu popupMenu = new JPopupMenu();
                for (JMenuItem menuItem : menuItems) {
                    popupMenu.add(menuItem);
                }
                popupMenu.show(table, (int) e.getPoint().getX(), (int) e.getPoint().getY());
            } else {
                super.mouseClicked(e);
            }
        }
    }
}
