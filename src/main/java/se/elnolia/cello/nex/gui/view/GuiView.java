/*
 * Builds and drives a Swing panel with a tree-table of nodes on the left and an attribute table on
 * the right, beside a tabbed pane holding the table, a description, the available views and
 * embedded applications. The two tables share one model adapter and one selection model, and their
 * vertical scroll bars are kept in step. init must run first: it creates the model, preferences,
 * embedded applications and panels, then starts an asynchronous expansion of the top node. Long
 * operations run as ModelWorker tasks whose state and progress events pass through two
 * ProcessListener instances, which toggle buttons, status text and progress bars; the worker
 * callbacks expand tree paths and queue row selections on the event dispatch thread. A 500 ms
 * timer polls the selection and refreshes the visible tab once the selection has stopped changing.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.SwingWorker;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.nex.DestroyableEmbeddable;
import se.elnolia.cello.nex.Embeddable;
import se.elnolia.cello.nex.MessengerI;
import se.elnolia.cello.nex.NEX;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.NodeStateIcon;
import se.elnolia.cello.nex.gui.OwnerFrameI;
import se.elnolia.cello.nex.gui.treetable.JTreeTable;
import se.elnolia.cello.nex.gui.treetable.TreeTableModelAdapter;
import se.elnolia.cello.nex.gui.view.workers.ModelCallback;
import se.elnolia.cello.nex.gui.view.workers.ModelWorker;
import se.elnolia.cello.nex.toolservices.NexEvent;
import se.elnolia.cello.nex.toolservices.StartFailureException;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.ViewI;
import se.elnolia.cello.nex.viewservices.ViewServicesI;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;
import se.elnolia.cello.nex.viewservices.model.ViewModelI;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;

/** A view responsible of creating a panel with a tree to the left, and a table
 * to the right. Also contains tabs for the table, description, views and
 * embedded applications. */
public class GuiView implements ViewI, ExpanderGUI, NexTreeNodeSelectionI,
        OwnerFrameI, ActionListener, AdjustmentListener, PropertyChangeListener {

    /**
     * Preferred size shared by the list and the description scroll panes of the Views tab.
     */
    private static final Dimension SCROLLPANE_PREFERRED_SIZE = new Dimension(
            400, 400);
    protected final static String DEFAULT_DESCRIPTION = "No description available";
    private final static String REFRESH_TREE_TOOLTIP = "Build the tree again from node information. Will also refresh table attributes.";
    private final static String REFRESH_TREE = "Refresh Tree";
    private final static String REFRESH_TABLE = "Refresh Values";
    private final static String REFRESH_TABLE_TOOLTIP = "Update attribute values in the current table";
    private final static String STOP = "Stop";
    protected boolean expandingAll;
    private final static String TABLE_TITLE = "Table";
    private final static String VIEWS_TITLE = "Views";
    private final static String DESCRIPTION_TITLE = "Description";
    private final static String LDN_COLUMN_NAME = "LDN";
    /**
     * Number of state icon labels created above the tree; setNodeStateIcons ignores any icons
     * beyond this count.
     */
    private final int STATE_ICON_ARRAY_MAX_LENGTH = 5;
    private String viewName;
    /**
     * Holds the nodes and the column names. Both tables read it through modelAdapter, and worker
     * tasks started from here fill in node attribute values.
     */
    private MoTreeTableModel model;
    /**
     * Left tree-table. After creation it keeps only its tree column. Its selection model is also
     * installed on rightTable, so a row selected in either table is selected in both.
     */
    private JTreeTable leftTable = null;
    /**
     * Attribute table over the same adapter as leftTable. Automatic column creation is off, so its
     * columns exist only when updateTableColumns or addColumnToView adds them.
     */
    private JTable rightTable = null;
    /**
     * Row view of model taken from leftTable; nodeForRow maps a visible row index back to its
     * NexTreeNode, and every row-to-node lookup in this class goes through it.
     */
    private TreeTableModelAdapter modelAdapter;
    private JList supportedViewsList;
    private JTextArea viewDescriptionTA;
    private JTextArea treeNodeDescriptionTA;
    private JButton selectViewBtn;
    private JButton refreshTreeBtn;
    private JButton refreshTableBtn;
    private JButton abortExpandBtn;
    private JButton abortUpdateTableBtn;
    private JLabel[] stateIconArray;

    private JSplitPane treeAndEmbeddablesSplitPane;
    private JScrollPane leftTableScrollPane;
    private JScrollPane rightTableScrollPane;
    private JScrollPane treeNodeDescrScroll;

    /**
     * Vertical scroll bars of the two tables; adjustmentValueChanged copies the value of one to
     * the other so rows stay aligned.
     */
    private JScrollBar leftTableScrollBar;
    private JScrollBar rightTableScrollBar;

    private JTabbedPane embeddablesPanel;
    private JPanel leftBelowTreePanel;
    private JPanel rightBelowEmbeddables;

    private JPanel viewsP;
    private JPanel tableTab;
    private JPanel blankAreaAboveTree;
    private JPanel stateIconPanel;
    private JProgressBar tableProgressBar;
    private JProgressBar treeProgressBar;
    /**
     * One listener per area; each shows the status message and progress of the worker most
     * recently started for that area and can cancel it.
     */
    private ProcessListener tableProcessListener;
    private ProcessListener treeProcessListener;

    private JPopupMenu popupMenu;
    /**
     * Embedded applications keyed by their name. The same name is used as the tab title, which is
     * how showEmbeddables finds the embeddable for the selected tab.
     */
    private Map<String, DestroyableEmbeddable> embeddeds;
    /**
     * Stays null until setOwnerFrameI is called; the OwnerFrameI methods then fall back to default
     * values.
     */
    private OwnerFrameI owner = null;
    private MessengerI messenger;
    private ToolServicesI toolService;
    private ViewServicesI viewService;
    /**
     * Passing this as the level to expandToLevel makes the completion message report a fully
     * expanded tree.
     */
    private static final int ALL_LEVELS = 1000; // an abstraction for all levels
    /**
     * Period in milliseconds of updateTimer, and so the delay before a settled selection updates
     * the visible tab.
     */
    private static final int DEFAULT_DELAY = 500;
    /**
     * Action commands that actionPerformed uses to tell the buttons apart.
     */
    private static final String ACTION_SELECT_BTN = "ACTION_SELECT_BTN";
    private static final String ACTION_REFRESH_TREE = "ACTION_REFRESH_TREE";
    private static final String ACTION_ABORT_EXPAND = "ACTION_ABORT_EXPAND";
    private static final String ACTION_REFRESH_TABLE = "ACTION_REFRESH_TABLE";
    private static final String ACTION_ABORT_UPDATE_TABLE = "ACTION_ABORT_UPDATE_TABLE";
    private ViewModelI viewModel = null;
    /**
     * Name of the MO properties embeddable, or null when the tool services supply none;
     * getViewPanel places that tab directly after the Table tab.
     */
    private String myMoPropsEmbeddableTabName = null;
    /**
     * Index of the selected tab, -1 until one is chosen; getViewPanel restores it when the tabs
     * are rebuilt.
     */
    private int myCurrentTab = -1;
    /**
     * Replaced in init by the collection read from the preferences; each add or remove is written
     * back to the preferences.
     */
    private Collection<String> columnNamesAddedByUser = new LinkedList<String>();
    private NodePopupManager popupMgr;
    private TreeKeyListener treeKeyListener;
    private TableKeyListener tableKeyListener;
    /**
     * Fires every DEFAULT_DELAY ms with this as listener; it is started in createTableOnLeftSide
     * and stopped in destroy.
     */
    private Timer updateTimer;
    private boolean initiated = false;
    /**
     * False between offLine and onLine; the refresh buttons are re-enabled after a worker only
     * while this is true.
     */
    private boolean connected = true;
    /**
     * True while a tree worker runs or a refreshRequested update is pending; refreshRequested
     * returns at once while it is set.
     */
    private boolean refreshOngoing;
    private GuiViewPreferences viewPreferences;
    private MouseListener columnHeaderListener;
    private TableMouseListener tableMouseListener;
    private MoDeleteListener myMoDeleteListener = null;
    private MoAddListener myMoAddListener = null;
    /** The standard attributes of the nodes in this view. The actual attributes
     * in the table may be this plus the optional LDN attribute, and specific
     * node attributes. */
    private Collection<String> standardNodeAttributes = new ArrayList<String>();
    /**
     * Snapshot of the selection and row count from the last timer tick, used by delayedChange to
     * wait until the selection settles; lastWasNew marks a change not yet shown in the tab.
     */
    private int[] lastSelectedRows = new int[0];
    private int lastNumRows;
    private boolean lastWasNew;
    /**
     * Set while columns are rebuilt; adjustmentValueChanged then realigns the right scroll bar to
     * the left one once and clears it.
     */
    protected boolean updatingTableColumns;

    /** @param aName
     * name of this view */
    public GuiView(String aName) {
        // Only stores the name; nothing else is usable until init has run.
        viewName = aName;
    }

    /** Is called after the object is constructed. The tree is started building
     * here with the given top level node.
     * 
     * @param topViewElement
     * the top view element (starting point)
     * @param aViewModel
     * view information model
     * @param embeddedAppNames
     * class names of the embedded applications to load
     * @param messageDistributer
     * a way to distribute messages
     * @param toolserv
     * the tool services given by the core
     * @param viewserv
     * the view services given by the core */
    public void init(final ViewElementI topViewElement,
            final ViewModelI aViewModel, Collection<String> embeddedAppNames,
            final MessengerI messageDistributer, final ToolServicesI toolserv,
            final ViewServicesI viewserv) {
        // The services and view model are stored first because getInitialColumns and the
        // preferences read them. initPanels must run before the MoDeleteListener is built, since
        // modelAdapter is created while the left table is built.
        toolService = toolserv;
        viewService = viewserv;
        viewModel = aViewModel;
        messenger = messageDistributer;
        // Root node of the tree; allowsChildren on the view element decides whether it can be
        // expanded.
        final NexTreeNode topNode = new MoNode(topViewElement, topViewElement
                .allowsChildren(), this);

        // Built before the user column preference is loaded, so the initial columns are the tree
        // column, LDN and the view attributes; user columns are added later by updateTableColumns.
        model = new MoTreeTableModel(topNode, getInitialColumns(),
                new DefaultNexTreeNodeFactory(this));
        // Preferences are kept per view name, so each view remembers its own columns, widths and
        // LDN flag.
        viewPreferences = new GuiViewPreferences(viewName, toolService
                .getUserPreferences());
        setColumnNamesAddedByUser(viewPreferences
                .getUserAddedColumnPreference());
        initEmbeddeds(embeddedAppNames);
        initPanels();
        myMoDeleteListener = new MoDeleteListener(model, modelAdapter, this);
        // The containment view registers its delete and add listeners once for its whole lifetime;
        // other views add and remove the delete listener in setToAccessible.
        if (isContainmentView()) {
            toolService.addEmNotificationListener(myMoDeleteListener);
            myMoAddListener = new MoAddListener(this);
            toolService.addEmNotificationListener(myMoAddListener);
        }
        // handle process
        treeProcessListener = new ProcessListener(treeProgressBar);

        tableProcessListener = new ProcessListener(tableProgressBar);

        // expand top level
        monitorTreeProcess("Expanding top level...", model
                .asynchronousExpandNode(topNode,
                        new ModelCallback<Void> () {
                            public void run(Void result, boolean cancelled) {
                                if (cancelled) {
                                    setStatusMessage("The expansion of the top level was aborted.");
                                } else {
                                    setStatusMessage("The expansion of the top level was completed.");
                                }
                                expandNode(topNode);
                            }

                        }));
        // Set as soon as the expansion worker has been handed over, not when it completes.
        initiated = true;
    }

    /** @param embeddedAppNames
     * class names of the embedded applications to load */
    private void initEmbeddeds(Collection<String> embeddedAppNames) {
        // The MO properties embeddable goes in first and its name is remembered; embeddables that
        // the tool services cannot supply are skipped, and one with an already used name replaces
        // the earlier map entry.
        embeddeds = new HashMap<String, DestroyableEmbeddable>();
        DestroyableEmbeddable moprops = toolService
                .getEmbeddedApplication(ToolServicesI.MOPROPERTIES_CLASSNAME);
        if (null != moprops) {
            myMoPropsEmbeddableTabName = moprops.getName();
            embeddeds.put(myMoPropsEmbeddableTabName, moprops);
        }
        for (String embeddedClassName : embeddedAppNames) {
            DestroyableEmbeddable emb = toolService
                    .getEmbeddedApplication(embeddedClassName);
            if (null != emb) {
                embeddeds.put(emb.getName(), emb);
            }
        }

    }

    /**
     * The order matters: the tables must exist before the left scroll pane takes leftTable as its
     * view, leftBelowTreePanel must exist before the tree progress bar and buttons are added, and
     * initiateTableProgressBar creates the panel that the table buttons go into.
     */
    private void initPanels() {
        NexLog.logger().finest("GuiView initPanels");

        embeddablesPanel = new JTabbedPane(JTabbedPane.TOP);
        embeddablesPanel.setName("NexTabGroup");
        embeddablesPanel.addChangeListener(new TabPaneChangeListener());

        leftBelowTreePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        leftBelowTreePanel.setName("leftBP");

        initiateTables();
        initiateViewsPane();
        initiateLeftScrollPane();
        initiateTreeProgressBar();
        initiateTableProgressBar();
        initiateButtons();
        initiateDescriptionPanel();

        initiateAreaAboveTreeTable();

        // The left panel's south area holds the tree progress bar and buttons; the Table tab's
        // south area holds the table progress bar and buttons.
        JPanel southP = new JPanel(new BorderLayout());

        JPanel southP2 = new JPanel(new BorderLayout());

        southP.add(leftBelowTreePanel, BorderLayout.WEST);
        southP2.add(rightBelowEmbeddables, BorderLayout.EAST);

        tableTab = new JPanel(new BorderLayout());
        tableTab.setName(TABLE_TITLE);
        tableTab.add(southP2, BorderLayout.SOUTH);
        tableTab.add(rightTableScrollPane, BorderLayout.CENTER);

        JPanel leftSidePanel = new JPanel(new BorderLayout());
        leftSidePanel.add(blankAreaAboveTree, BorderLayout.NORTH);
        leftSidePanel.add(leftTableScrollPane, BorderLayout.CENTER);
        leftSidePanel.add(southP, BorderLayout.SOUTH);

        // A resize weight of 0.5 gives both sides an equal share of any extra width when the split
        // pane is resized.
        treeAndEmbeddablesSplitPane = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, leftSidePanel, embeddablesPanel);

        treeAndEmbeddablesSplitPane.setResizeWeight(0.5);
        treeAndEmbeddablesSplitPane.setOneTouchExpandable(false);

        NexLog.logger().finest("GuiView initPanels at end");
    }

    /**
     * Creates the empty state icon labels that setNodeStateIcons fills later. The area is sized by
     * getDefaultDimensions to the height of a tab strip, so the tree starts roughly level with the
     * tab content on the right.
     */
    private void initiateAreaAboveTreeTable() {
        // fill panel with status icons
        stateIconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        stateIconArray = new JLabel[STATE_ICON_ARRAY_MAX_LENGTH];

        for (int i = 0; i < STATE_ICON_ARRAY_MAX_LENGTH; i++) {
            stateIconArray[i] = new JLabel();
            stateIconPanel.add(stateIconArray[i]);
        }

        Dimension dim = getDefaultDimensions();
        blankAreaAboveTree = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
        blankAreaAboveTree.setMaximumSize(dim);
        blankAreaAboveTree.setPreferredSize(dim);
        blankAreaAboveTree.add(new JLabel(""));
        blankAreaAboveTree.add(stateIconPanel);

    }

    /**
     * Each button is added after the progress bar of its panel, so the FlowLayout shows bar,
     * refresh button, Stop button; both Stop buttons start disabled and share the Alt+S mnemonic.
     */
    private void initiateButtons() {
        createRefreshTreeButton();
        createAbortExpandButton();
        createRefreshTableButton();
        createAbortUpdateTableButton();
    }

    /**
     * The left table is built first because the right one takes its model and selection model from
     * it; equal row heights keep the rows of the two tables aligned while they scroll together.
     */
    private void initiateTables() {
        createTableOnLeftSide();
        createTableOnRightSide();
        leftTable.setRowHeight(rightTable.getRowHeight());
    }

    /**
     * Hidden until ProcessListener sees progress more than two seconds after a worker has started.
     */
    private void initiateTableProgressBar() {
        rightBelowEmbeddables = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        tableProgressBar = new JProgressBar();
        tableProgressBar.setValue(0);
        tableProgressBar.setMaximum(100);
        tableProgressBar.setVisible(false);
        rightBelowEmbeddables.add(tableProgressBar);
    }

    private void initiateTreeProgressBar() {
        treeProgressBar = new JProgressBar();
        treeProgressBar.setName("treeProgressBar");
        treeProgressBar.setValue(0);
        treeProgressBar.setMaximum(100);
        treeProgressBar.setVisible(false);
        leftBelowTreePanel.add(treeProgressBar);
    }

    /**
     * Read-only wrapped text area for the Description tab, filled by showDescription with the
     * selected node's description.
     */
    private void initiateDescriptionPanel() {
        treeNodeDescriptionTA = new JTextArea();
        treeNodeDescriptionTA.setEditable(false);
        treeNodeDescriptionTA.setLineWrap(true);
        treeNodeDescriptionTA.setWrapStyleWord(true);
        treeNodeDescriptionTA.setOpaque(false);
        treeNodeDescriptionTA.setName("Description");
        treeNodeDescrScroll = new JScrollPane(treeNodeDescriptionTA);
    }

    /**
     * The vertical scroll bar is registered with adjustmentValueChanged, which mirrors it onto the
     * right table; both bars move 50 pixels per unit.
     */
    private void initiateLeftScrollPane() {
        leftTableScrollPane = new JScrollPane();
        leftTableScrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        leftTableScrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        leftTableScrollBar = leftTableScrollPane.getVerticalScrollBar();
        leftTableScrollBar.setUnitIncrement(50);
        leftTableScrollBar.addAdjustmentListener(this);
        JScrollBar hAdjust = leftTableScrollPane.getHorizontalScrollBar();
        hAdjust.setUnitIncrement(50); // scroll 50 pixels per unit
        leftTableScrollPane.setViewportView(leftTable);
        leftTableScrollPane.setOpaque(false);
    }

    /**
     * Builds a throwaway one-tab pane only to read its preferred height; the result has a fixed
     * width of 300 and that height minus 3, so a 27 pixel tab strip gives 300 by 24.
     */
    private Dimension getDefaultDimensions() {
        JTabbedPane dummytabpane = new JTabbedPane(JTabbedPane.TOP);
        dummytabpane.add("Blaha", new JLabel(""));
        Double heightDTP = dummytabpane.getPreferredSize().getHeight();
        return new Dimension(300, heightDTP.intValue() - 3);
    }

    /**
     * Column order is tree column, LDN, view attributes, then user columns; the capacity adds
     * these two fixed columns to both collection sizes.
     */
    private ArrayList<String> getInitialColumns() {
        Collection<String> viewAttributes = viewModel.getAttributeNames();
        ArrayList<String> columnNames = new ArrayList<String>(2 + getColumnNamesAddedByUser().size()
                + viewAttributes.size());
        columnNames.add("MO Tree");
        columnNames.add(LDN_COLUMN_NAME);
        columnNames.addAll(viewAttributes);
        columnNames.addAll(getColumnNamesAddedByUser());
        return columnNames;
    }

    /** @return if the initiation is complete */
    public boolean isInitiated() {
        return initiated;
    }

    /**
     * Rebuilds all tabs on each call: Table (Alt+B), MO properties if present (Alt+I), Description
     * (Alt+N), Views (Alt+W), then the other embeddables without mnemonics. The saved index is
     * copied first because removeAll and add fire TabPaneChangeListener, which overwrites
     * myCurrentTab.
     */
    public JComponent getViewPanel() {
        int lastSelTab = myCurrentTab;
        embeddablesPanel.removeAll();
        embeddablesPanel.add(TABLE_TITLE, tableTab);
        int tabPlace = 0;
        // tabPlace is always the index of the tab just added, which setMnemonicAt needs.
        embeddablesPanel.setMnemonicAt(tabPlace, KeyEvent.VK_B);
        tabPlace++;

        Set<String> embNames = embeddeds.keySet();
        // add MO Props first after the table
        if (null != myMoPropsEmbeddableTabName) {
            embeddablesPanel.add(myMoPropsEmbeddableTabName, embeddeds.get(
                    myMoPropsEmbeddableTabName).getComponent());
            embeddablesPanel.setMnemonicAt(tabPlace, KeyEvent.VK_I);
            tabPlace++;
        }
        embeddablesPanel.add(DESCRIPTION_TITLE, treeNodeDescrScroll);
        embeddablesPanel.setMnemonicAt(tabPlace, KeyEvent.VK_N);
        tabPlace++;

        embeddablesPanel.add(VIEWS_TITLE, viewsP);
        embeddablesPanel.setMnemonicAt(tabPlace, KeyEvent.VK_W);
        tabPlace++;

        // Remaining embeddables follow in the map's iteration order, leaving out the MO properties
        // tab already placed.
        for (String embName : embNames) {
            if (myMoPropsEmbeddableTabName != embName) {
                embeddablesPanel.add(embName, embeddeds.get(embName)
                        .getComponent());
            }
        }
        // A previous selection is restored only if that index still exists; the first call in the
        // containment view opens the MO properties tab instead.
        if (lastSelTab > -1) {
            if (lastSelTab < embeddablesPanel.getTabCount()) {
                embeddablesPanel.setSelectedIndex(lastSelTab);
            }
        } else if (isContainmentView()) {
            int tabIndex = embeddablesPanel
                    .indexOfTab(myMoPropsEmbeddableTabName);
            if (tabIndex > -1) {
                embeddablesPanel.setSelectedIndex(tabIndex);
            }
        }

        return treeAndEmbeddablesSplitPane;
    }

    /** Used e.g. when a new view is initiated */
    public void selectRootMo(boolean scrollToRoot) {
        // Row 0 is always the root node.
        int[] rows = new int[1];
        rows[0] = 0;
        selectRowsOnEDT(rows, scrollToRoot);
    }

    /** Given ldns, expands the tree to the corresponding nodes and selects the
     * nodes that were found. Only done in the containment view.
     * 
     * @param ldns
     * the ldns to find and select in the tree */
    public void selectLDNs(final Collection<String> ldns) {
        // Only the containment view acts on this. The callback compares how many nodes were found
        // with how many LDNs were asked for: asking for 3 and finding 2 reports "1 of the
        // requested 3 MOs not found." Found nodes are made visible, scrolled to and selected; with
        // none found the current selection, or row 0, is kept so some row stays selected.
        NexLog.logger().fine("ldns:" + ldns);
        if (!isContainmentView()) {
            // if it isn't the containment view then we don't want to select
            // this
            return;
        }

        monitorTreeProcess("Expanding to selected MOs", model.asynchronousPartiallyExpandToLDNs(ldns,
                new ModelCallback<Collection<NexTreeNode>> () {
                    public void run(Collection<NexTreeNode> nodesToShowAndSelect, boolean cancelled) {
                        if (ldns.size() != nodesToShowAndSelect.size()) {
                            if (ldns.size() == 1) {
                                setStatusMessage("The MO " + ldns.iterator().next() + " was not found.");
                            } else {
                                setStatusMessage("" + (ldns.size() - nodesToShowAndSelect.size())
                                        + " of the requested " + ldns.size() + " MOs not found.");
                            }
                        } else {
                            setStatusMessage("Selected MOs visible.");
                        }
                        
                        NexLog.logger().finest("GuiView.selectLDN, found " +
                                nodesToShowAndSelect.size() + " nodes to select.");
                        
                        // At least one slot is needed for the fallback row when nothing was found.
                        int count = nodesToShowAndSelect.size() > 0 ? nodesToShowAndSelect.size() : 1;
                        int[] rows = new int[count];

                        if (0 == nodesToShowAndSelect.size()) {
                            if (-1 == leftTable.getSelectedRow()) {
                                // ensure that some node and row is selected
                                rows[0] = 0;
                            } else {
                                rows[0] = leftTable.getSelectedRow();
                            }
                        } else {
                            // The old selection is cleared so that only the found nodes end up
                            // selected.
                            leftTable.clearSelection();
                            int place = 0;
                            for (NexTreeNode node : nodesToShowAndSelect) {
                                // Expanding the parent makes the node a visible row; getRowForPath
                                // only returns a real row index for a visible path.
                                NexTreeNode expandTarget = (NexTreeNode) node.getParent();
                                if (expandTarget != null) {
                                    leftTable.getTree().expandPath(new TreePath(expandTarget.getPath()));
                                }
                                TreePath path = new TreePath(node.getPath());
                                leftTable.getTree().scrollPathToVisible(path);

                                rows[place++] = leftTable.getTree().getRowForPath(path);
                            }
                        }

                        selectRowsOnEDT(rows, true);

                    }

                }));

    }

    /** Used whenever there is an ongoing process that wants to write to the
     * progress bar and also display the information label for it.
     * 
     * @param message
     * the message that is to be displayed when the process starts
     * @param worker
     * the process to be monitored */
    protected void monitorTreeProcess(String message, ModelWorker<?, ?> worker) {
        // Hands the worker to the shared tree ProcessListener for its status message and progress
        // bar, and adds a listener that disables the tree buttons on STARTED and enables them on
        // DONE.
        treeProcessListener.addWorker(worker, message);

        worker.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Object value = evt.getNewValue();
                if (evt.getPropertyName().equals("state")) {
                    if (value.equals(SwingWorker.StateValue.STARTED)) {
                        enableTreeButtons(false);
                    } else if (value.equals(SwingWorker.StateValue.DONE)) {
                        enableTreeButtons(true);
                    }
                }
            }
        });

    }

    /* Used whenever there is an ongoing process that wants to write to the
     * progress bar and also display the information label for it.
     * 
     * @param message the message that is to be displayed when the process
     * starts
     * 
     * @param worker the process to be monitored */
    private void monitorTableProcess(String message, ModelWorker<?, ?> worker) {
        // Same as monitorTreeProcess but for table workers; a null message means ProcessListener
        // sets no status text when the worker starts.
        tableProcessListener.addWorker(worker, message);
        worker.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Object value = evt.getNewValue();
                if (evt.getPropertyName().equals("state")) {
                    if (value.equals(SwingWorker.StateValue.STARTED)) {
                        enableTableButtons(false);
                    } else if (value.equals(SwingWorker.StateValue.DONE)) {
                        enableTableButtons(true);
                    }
                }
            }
        });

    }

    /** Cancels the process that is ongoing for the tree, if any. */
    private void cancelTreeProcess() {
        // Cancels only the worker that most recently reported STARTED to the tree listener.
        treeProcessListener.cancelCurrent();
    }

    /** Cancels the process that is ongoing for the table, if any. */
    private void cancelTableProcess() {
        tableProcessListener.cancelCurrent();
    }

    /** @return a string with semicolon separated ldns */
    public String getSelectedLDNs() {
        // Folder nodes are skipped and the separator goes only between entries: selecting A, a
        // folder and B gives "A;B", and no selection gives an empty string.
        StringBuffer buf = new StringBuffer();
        boolean firstLDN = true;
        for (NexTreeNode node : getSelectedNodes()) {
            if (!node.isFolder()) {
                if (!firstLDN) {
                    buf.append(";");
                }
                buf.append(node.getLongName());
                firstLDN = false;
            }
        }
        return buf.toString();
    }

    /** In contrast to getSelectedLDNs, this method returns a collection of
     * strings instead of a semicolon separated list in a long string.
     * 
     * @return a collection of strings, each string an ldn */
    public Collection<String> getSelectedLDNsInCollection() {
        // Same filtering as getSelectedLDNs, one LDN per element; the capacity counts folders too,
        // which only leaves spare room.
        Collection<NexTreeNode> nexNodes = getSelectedNodes();
        Collection<String> ldns = new ArrayList<String>(nexNodes.size());

        for (NexTreeNode node : nexNodes) {
            if (!node.isFolder()) {
                ldns.add(node.getLongName());
            }
        }

        return ldns;
    }

    /** @return the actual selected ldn, no matter how many nodes are selected */
    public String getSelectedLDN() {
        // Uses only the first selected row; an empty selection or a folder gives an empty string.
        NexTreeNode nexNode = getSelectedNode();
        if(null == nexNode){
            return "";
        }
        if (!nexNode.isFolder()) {
            return nexNode.getLongName();
        }
        return "";
    }

    /** Expands the whole tree to the given level. The root is selected after
     * the expand.
     * 
     * @param level
     * the level to expand to */
    public void expandToLevel(final int level) {
        // Levels below 3 are ignored, and the model receives level - 1. The callback expands the
        // returned paths in the tree, reports the result, sends a view-expanded notification when
        // the launcher offers a notification service, and finally selects the root without
        // scrolling.
        if (level < 3) {
            // nothing to do for levels below 3
            return;
        }
        NexLog.logger().fine("expandTolevel will expand the model nodes");
        monitorTreeProcess("Expanding the view " + viewName + "...",
                model.asynchronousExpandToLevel((NexTreeNode) model.getRoot(),
                        level - 1, new ModelCallback<Collection<TreePath>> () {

                            // Runs even when aborted, so the paths expanded so far still appear in
                            // the tree.
                            public void run(Collection<TreePath> paths, boolean aborted) {
                                for (TreePath path : paths) {
                                    leftTable.getTree().expandPath(path);
                                }

                                if (aborted) {
                                    setStatusMessage("The expansion of the tree was aborted.");
                                } else {
                                    if (ALL_LEVELS == level) {
                                        setStatusMessage("The tree of "
                                                + viewName + " is fully expanded.");
                                    } else {
                                        setStatusMessage("The tree of " + viewName + " is expanded to level " + level + ".");
                                    }

                                }
                                NexLog.logger().fine("expandTolevel has finished. aborted is:" + aborted);

                                LauncherInterface launcher = toolService.getLauncher();
                                if (launcher instanceof EmNotificationServiceInterface) {
                                    NexLog.logger().finest("StartTimer: Sending a notification from the end of expandToLevel()");
                                    EmNotificationServiceInterface emNotificationServiceInterface = (EmNotificationServiceInterface) launcher;
                                    // Inside this anonymous callback, this refers to the callback
                                    // object, which becomes the event source.
                                    NexEvent nexEvent = new NexEvent(
                                            NEX.VIEW_EXPANDED_NOTIFICATION, this, 0L);
                                    EmEventInterface emEvent = nexEvent;
                                    emNotificationServiceInterface
                                            .sendNotification(emEvent);
                                } 
                                    else {
                                    NexLog.logger().info("Notification service not available.");
                                }
                                selectRootMo(false);
                            }

                        }));

    }

    /** Expands all the sub trees below each selected node. */
    public void expandAll() {

        // Starts one independent worker per selected node, each with its own status message.
        for (NexTreeNode aNode : getSelectedNodes()) {
            expandAllBelow(aNode);
        }
    }

    /** Expands all the sub trees below the given node.
     * 
     * @param node
     * the parent node */
    public void expandAllBelow(final NexTreeNode node) {
        // After the returned paths are expanded, the node's row is looked up again, because
        // expansion above it can change row numbers, and it is selected and scrolled to.
        monitorTreeProcess("Expanding all below " + node.getName() + "...",
                model.asynchronousExpandRecursively(node, new ModelCallback<Collection<TreePath>> () {
                    public void run(Collection<TreePath> paths, boolean cancelled) {
                        if (cancelled) {
                            setStatusMessage("Expansion below "
                                    + node.getName() + " aborted.");
                        } else {
                            setStatusMessage("Expansion below "
                                    + node.getName() + " complete.");
                        }

                        for (TreePath path : paths) {
                            leftTable.getTree().expandPath(path);
                        }

                        int row = leftTable.getTree().getRowForPath(new TreePath(node.getPath()));

                        int[] rows = { row };
                        selectRowsOnEDT(rows, true);
                    }
                }));

    }

    /**
     * Stores the flag, then rebuilds the columns; updateTableColumns puts LDN first when the flag
     * is set.
     */
    public void setShowLdnColumn(boolean show) {
        NexLog.logger().finest("GuiView showLdnColumn");
        viewPreferences.updateShowLDNFlag(show);
        updateTableColumns();
    }

    /**
     * Widths are matched by header value; columns without a saved width keep the width they have.
     */
    private void setPreferredSizeToColumns(JTable table,
            HashMap<String, Integer> preferredSizeOfColumns) {
        Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = columns.nextElement();
            Integer width = preferredSizeOfColumns.get(column.getHeaderValue());
            if (width != null) {
                column.setPreferredWidth(width);
            }
        }
    }

    /**
     * Maps each column name to its current width; if two columns share a name, the later one's
     * width is kept.
     */
    private Map<String, Integer> getColumnNameWidths(JTable table) {
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            result.put(table.getColumnName(i), table.getColumnModel().getColumn(i).getWidth());
        }
        return result;
    }

    /**
     * Column names in view order, which reflects any moves the user made by dragging.
     */
    private List<String> getColumnNamesFromTable(JTable table) {
        List<String> result = new ArrayList<String>(table.getColumnCount());
        for (int i = 0; i < table.getColumnCount(); i++) {
            result.add(table.getColumnName(i));
        }
        return result;
    }

    public boolean getShowLDN() {
        return viewPreferences.getShowLDNFlag();
    }

    /**
     * doClick passes through the button model, so each abort runs only if its Stop button is
     * enabled, that is while a worker of that kind runs; the refresh buttons stay disabled until
     * onLine.
     */
    public void offLine() {
        connected = false;
        abortExpandBtn.doClick();
        abortUpdateTableBtn.doClick();
        refreshTableBtn.setEnabled(false);
        refreshTreeBtn.setEnabled(false);
    }

    /**
     * Only restores the refresh buttons; nothing is refreshed automatically.
     */
    public void onLine() {
        connected = true;
        refreshTableBtn.setEnabled(true);
        refreshTreeBtn.setEnabled(true);
    }

    /** Set's this view appropriate to whether it is currently visible or not, so
     * that it doesn't consume unnecessary resources.
     * 
     * @param display */
    public void setToAccessible(boolean display) {

        // Becoming visible reapplies saved column widths. Non-containment views listen for
        // deletions only while visible; the containment view's listeners stay registered from init
        // until destroy.
        if (display) {
            setPreferredColumnSizes(rightTable, viewPreferences);
            if (!isContainmentView()) {
                toolService.addEmNotificationListener(myMoDeleteListener);
            }
        } else {
            if (!isContainmentView()) {
                toolService.removeEmNotificationListener(myMoDeleteListener);
            }
        }
    }

    /**
     * The containment view gets extra behaviour throughout: LDN selection, permanent notification
     * listeners and a different destroy path.
     */
    private boolean isContainmentView() {
        return viewName.equals(ViewServicesI.CONTAINMENT_VIEW_NAME);
    }

    /** @return the exported string in the format: Each row separated by
     * "\n" (new line), each column separated by "\t" (tab). */
    public String getExportString() {
        // Exports every model column through modelAdapter, not only the columns shown in the right
        // table, and every visible row. Each cell, the last included, is followed by a tab, so
        // each line ends in a tab and a newline; a null cell becomes the text "null".
        StringBuffer buff = new StringBuffer();

        int noOfColumns = modelAdapter.getColumnCount();
        for (int i = 0; i < noOfColumns; i++) {
            buff.append(modelAdapter.getColumnName(i));
            buff.append("\t"); // separator
        }
        buff.append("\n");

        int numberOfRows = modelAdapter.getRowCount();
        for (int row = 0; row < numberOfRows; row++) {
            for (int col = 0; col < noOfColumns; col++) {

                buff.append(modelAdapter.getValueAt(row, col));
                buff.append("\t"); // separator
            }
            buff.append("\n");
        }
        return buff.toString();
    }

    public ViewModelI getViewModel() {
        return viewModel;
    }

    /**
     * Does nothing if a column of that name is shown. The model column is created when missing,
     * and a TableColumn bound to its model index is appended to the right table with the attribute
     * renderer in the left table's colours.
     */
    private void addColumnToView(String attributeName) {
    	if(isAttributeInView(attributeName)) {
    		NexLog.logger().fine("Trying to add column " + attributeName + " to view, which already exists.");
    		return;
    	}
    	
        if (!model.containsColumn(attributeName)) {
            model.addColumn(attributeName);
        }

        TableColumn col = new TableColumn(model.getColumnIndex(attributeName));
        col.setCellRenderer(new AttributeCellRenderer(leftTable
                .getForeground(), leftTable.getSelectionForeground(), leftTable
                .getBackground(), leftTable.getSelectionBackground(),
                new JLabel().getBackground()));

        rightTable.addColumn(col);
    }

    /**
     * Loads values for the standard and user attributes for every visible row in a table worker,
     * then rebuilds the columns on completion. A cancelled update leaves the columns unchanged.
     * The flag set here is cleared by the next right scroll bar event.
     */
    private void updateTableColumns() {
        NexLog.logger().finest("update columns");
        updatingTableColumns = true;
        HashSet<String> attributesToLoad = new HashSet<String>(standardNodeAttributes);
        attributesToLoad.addAll(columnNamesAddedByUser);
        
        ModelCallback<Void> finished = new ModelCallback<Void> () {
            public void run(Void result, boolean cancelled) {
                // The selection is read when the callback runs and restored after the columns are
                // rebuilt.
                int[] rowsToSelect = leftTable.getSelectedRows();

                if (cancelled) {
                    setStatusMessage("The table column update was aborted.");
                    return;
                }

                setStatusMessage("The table column update was completed.");
                removeAllTableColumns();

                // A saved column order is used when one remains after filtering; otherwise the
                // standard attributes are added in their own order.
                viewPreferences.setStandardAttributes(standardNodeAttributes);
                List<String> orderedNames = getSortedColumns(standardNodeAttributes);
                if (orderedNames != null) {
                    for (String name : orderedNames) {
                        addColumnToView(name);
                    }
                } else {
                    for (String name : standardNodeAttributes) {
                        addColumnToView(name);
                    }
                }

                // User columns that the saved order did not already place are appended at the end.
                Collection<String> stringsAddedByuser = getColumnNamesAddedByUser();

                for (String name : stringsAddedByuser) {
                    if (!isAttributeInView(name)) {
                        addColumnToView(name);
                    }
                }

                // Skipped when the saved order already placed LDN; otherwise LDN is appended and
                // moved to position 0.
                if (!isAttributeInView(LDN_COLUMN_NAME)
                        && viewPreferences.getShowLDNFlag()) {
                    addColumnToView(LDN_COLUMN_NAME);
                    rightTable.moveColumn(rightTable.getColumnCount() - 1, 0);
                }
                setPreferredColumnSizes(rightTable, viewPreferences);

                selectRowsOnEDT(rowsToSelect, false);
            }
        };

        // Only visible rows are loaded, so collapsed subtrees get their values when they are next
        // shown and the columns change.
        ArrayList<NexTreeNode> nodeArr = new ArrayList<NexTreeNode>(leftTable.getRowCount());
        for (int i = 0; i < leftTable.getRowCount(); i++) {
            nodeArr.add((NexTreeNode) modelAdapter.nodeForRow(i));
        }
        // The null message means no status text when this worker starts; the callback reports the
        // result instead.
        monitorTableProcess(null, model.asynchronousUpdateNodes(nodeArr, attributesToLoad, finished));
    }

    /**
     * Removes from the last index so the remaining indices stay valid while the column model
     * shrinks.
     */
    private void removeAllTableColumns() {
        TableColumnModel columnModel = rightTable.getColumnModel();
        while (columnModel.getColumnCount() > 0) {
            columnModel.removeColumn(columnModel.getColumn(columnModel
                    .getColumnCount() - 1));
        }
    }

    /**
     * Passes the same semicolon-separated LDN string as getSelectedLDNs, so selected folders are
     * not included.
     */
    public void deleteSelectedMOs() {
        viewService.deleteMos(getSelectedLDNs());
    }

    /**
     * Swing trees must be changed on the event dispatch thread, so a call from another thread
     * reposts itself with invokeLater and runs the same code there; toString gives the runnable a
     * readable name.
     */
    private void expandNode(final NexTreeNode aNode) {
        if(SwingUtilities.isEventDispatchThread()) {
        NexLog.logger().finer("GuiView expandNode " + aNode.getLongName());
        TreePath pathToExpand = new TreePath(aNode.getPath());
        leftTable.getTree().expandPath(pathToExpand);
        int row = leftTable.getTree().getRowForPath(pathToExpand);
        
        selectRowsOnEDT(new int [] {row}, false);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    expandNode(aNode);
                }
                public String toString(){
                    return "expandNodeRunnable";
                }
            });
        }
    }

    /**
     * Expands only the parent so the node becomes a visible row without opening the node itself,
     * then selects that row; off the event dispatch thread it reposts itself like expandNode.
     */
    public void expandToNode(final NexTreeNode aNode) {
        if(SwingUtilities.isEventDispatchThread()) {
        NexLog.logger().finer("GuiView expandToNode " + aNode.getLongName());
        TreePath path = new TreePath(aNode.getPath());
        TreePath parentPath = path.getParentPath();
        if (null != parentPath) {
            leftTable.getTree().expandPath(parentPath);
        }
        int row = leftTable.getTree().getRowForPath(path);
        
        selectRowsOnEDT(new int [] {row}, false);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    expandToNode(aNode);
                }
                public String toString() {
                    return "expandToNodeRunnable";
                }
            });
        }
    }

    public String getName() {
        return viewName;
    }

    /**
     * Uses the first selected row only; null when nothing is selected.
     */
    public NexTreeNode getSelectedNode() {
        if (-1 == leftTable.getSelectedRow()) {
            return null;
        }
        return (NexTreeNode) modelAdapter.nodeForRow(leftTable
                .getSelectedRow());
    }

    /**
     * Returns an empty collection rather than null, so callers can always iterate.
     */
    public Collection<NexTreeNode> getSelectedNodes() {
        if (-1 == leftTable.getSelectedRow()) {
            return new Vector<NexTreeNode>();
        }
        int[] rows = leftTable.getSelectedRows();
        Vector<NexTreeNode> returnVec = new Vector<NexTreeNode>(rows.length);
        for (int i = 0; i < rows.length; i++) {
            returnVec.addElement(((NexTreeNode) modelAdapter.nodeForRow(rows[i])));
        }
        return returnVec;
    }

    /** Returns if the attribute name given by parameter is shown in this view.
     * 
     * @return is the attribute shown */
    public boolean isAttributeInView(String attributeName) {
        // Checks the columns shown in the right table by name, so a column present only in the
        // model counts as not shown.
        for (int i = 0; i < rightTable.getColumnCount(); i++) {
            if (rightTable.getColumnName(i).equals(attributeName)) {
                return true;
            }
        }
        return false;
    }

    /** Contains names of all attributes that were added by the user as new
     * table columns.
     * 
     * @return the column names */
    public Collection<String> getColumnNamesAddedByUser() {
        // Returns the live collection, so callers that change it change this view's user columns
        // too.
        return columnNamesAddedByUser;
    }

    /**
     * Listeners, timer, preferences and model are torn down only if init completed. The
     * containment view then removes its notification listeners; any other view destroys its
     * embedded applications instead.
     */
    public void destroy() {
        NexLog.logger().fine("Destroying view: " + getName());
        if (isInitiated()) {
            if (null != updateTimer) {
                // remove the scheduler
                updateTimer.stop();
            }

            rightTable.getTableHeader().removeMouseListener(
                    columnHeaderListener);
            rightTable.removeMouseListener(tableMouseListener);
            rightTable.removeKeyListener(tableKeyListener);

            viewPreferences.destroy();
            model.destroy();
        }

        if (null != viewName) {
            if (isContainmentView()) {
                if (null != toolService) {
                    toolService.removeEmNotificationListener(myMoDeleteListener);
                    if (null != myMoAddListener) {
                        toolService.removeEmNotificationListener(myMoAddListener);
                    }
                    myMoDeleteListener = null;
                    myMoAddListener = null;

                    NexLog.logger().fine(
                            "MoDeleteListener is removed from containment view");
                    NexLog.logger().fine(
                            "MoAddListener is removed from containment view");
                }
            } else {
                NexLog.logger().fine("Destroy view " + viewName);
                Collection<DestroyableEmbeddable> destroyableEmbeddables = embeddeds
                        .values();
                for (DestroyableEmbeddable destroyable : destroyableEmbeddables) {
                    destroyable.destroy();
                }
            }
        }
    }

    /** @param defaultAttributes
     * the standard attributes that may stay in the saved column order
     * @return the saved column order without unused attributes, or null if
     * there is none */
    private List<String> getSortedColumns(Collection<String> defaultAttributes) {
        // Reads the saved order and drops names no longer in use; an empty result, before or after
        // filtering, returns null so the caller uses the standard order. Saved [A, X, LDN] with
        // standard {A}, no user columns and LDN shown gives [A, LDN].
        List<String> sortedNames = viewPreferences.getColumnOrderPreference();
        if (sortedNames.isEmpty()) {
            return null;
        }
        removeUnusedAttributes(sortedNames, defaultAttributes,
                getColumnNamesAddedByUser(), viewPreferences.getShowLDNFlag());
        if (sortedNames.size() == 0) {
            return null;
        }
        return sortedNames;
    }

    /** Removes the attributes that are neither standard attributes, user added
     * attributes, nor the shown LDN column. */
    private void removeUnusedAttributes(List<String> ordAttr,
            Collection<String> defAttr, Collection<String> addedAttr,
            boolean showLDNcol) {
        // Changes the list in place through the iterator; a name is kept if it is standard, user
        // added, or LDN while LDN is shown.
        Iterator<String> iter = ordAttr.iterator();
        while (iter.hasNext()) {
            String attrName = iter.next();
            if (defAttr.contains(attrName)) {
                continue;
            }
            if (addedAttr.contains(attrName)) {
                continue;
            }
            if (showLDNcol && attrName.equals(LDN_COLUMN_NAME)) {
                continue;
            }
            iter.remove();
        }
    }

    /**
     * Makes the left table rebuild its look-and-feel delegate, so its cells are laid out and
     * painted again.
     */
    public void updatePrefix() {
        leftTable.updateUI();
    }

    /** @param anOwnerGui
     * the gui that owns this gui (this view gui) and any other OwnerFrames.
     * This gui is one of the guis which the anOwnerGui is composed of */
    public void setOwnerFrameI(OwnerFrameI anOwnerGui) {
        owner = anOwnerGui;
    }

    /** Methods for the OwnerFrameI interface ************************ */
    public JFrame getFrame() {
        // Each OwnerFrameI method here delegates to owner and falls back to null, an empty string,
        // false or no action while no owner has been set.
        if (null != owner) {
            return owner.getFrame();
        }
        return null;
    }

    public String getHostName() {
        if (null != owner) {
            return owner.getHostName();
        }
        return "";
    }

    public String getToolTitle() {
        if (null != owner) {
            return owner.getToolTitle();
        }
        return "";
    }

    public boolean showTreeNodePrefix() {
        if (null != owner) {
            return owner.showTreeNodePrefix();
        }
        return false;
    }

    /* Inform the owner frame about whether this view is listening to changes in
     * the core or not.
     * 
     * @param available whether the view is listening */
    public void viewIsListening(boolean available) {
        if (null != owner) {
            owner.viewIsListening(available);
        }
    }

    /* End of methods for the OwnerFrameI interface               */

    /** Messaging methods, forwarded to the messenger ************************ */
    public void setMessage(String mainMessage, String specificMessage,
            boolean fullReport) {
        // Messages are dropped without error while no messenger is set.
        if (null != messenger) {
            messenger.setMessage(mainMessage, specificMessage, fullReport);
        }
    }

    public void setMessage(String mainMessage, Exception e, boolean fullReport) {
        if (null != messenger) {
            messenger.setMessage(mainMessage, e, fullReport);
        }
    }

    public void setMessage(String mainMessage, String specificMessage,
            Exception e, boolean fullReport) {
        if (null != messenger) {
            messenger.setMessage(mainMessage, specificMessage, e, fullReport);
        }
    }

    public void setStatusMessage(String message) {
        if (null != messenger) {
            messenger.setStatusMessage(message);
        }
    }

    /** End of messaging methods               */

    private void showViews() {
        // Lists the views offered for the selected node's MO class and selects the first, which
        // fills the description through ViewListSelectionListener. A folder, or a class without
        // views, gets one disabled placeholder entry. A notification is sent after any update.
        NexLog.logger().finer("GuiView showViews");
        NexTreeNode node = getSelectedNode();
        if (node != null) {
            Collection<String> views = viewService.getViewInfo().getViewsForMoClass(node.getViewElement().getMoClass());
            if (!node.isFolder() && views.size() > 0) {
                supportedViewsList.setListData(views.toArray());
                supportedViewsList.setEnabled(true);
                supportedViewsList.setSelectedIndex(0);
            } else {
                // should be a folder or no supported class found
                Vector<String> noviews = new Vector<String>();
                noviews.add("No views available");
                supportedViewsList.setListData(noviews);
                supportedViewsList.setEnabled(false);
            }
            toolService.sendEmNotification(new NexEvent(
                    GuiTestEventTypes.VIEWS_PANEL_UPDATED, this, GuiTestEventTypes.claimSeqNum(),
                    "The views tab has been updated"));
        }
    }

    /**
     * The selected tab's title is the key into embeddeds; tabs that are not embeddables find
     * nothing and are left alone. LDNs of the selected non-folder nodes are passed on, and any
     * exception from the embeddable is logged instead of thrown.
     */
    private void showEmbeddables() {
        NexLog.logger().finest("GuiView showEmbeddables");
        myCurrentTab = embeddablesPanel.getSelectedIndex();
        String tabTitle = embeddablesPanel.getTitleAt(myCurrentTab);
        Embeddable embed = embeddeds.get(tabTitle);

        if (null != embed) {
            ArrayList<String> ldns = new ArrayList<String>();
            for (NexTreeNode node : getSelectedNodes()) {
                if (!(node instanceof FolderNode)) {
                    ldns.add(node.getViewElement().getLdn());
                }
            }
            try {
                embed.setLDNs(ldns.toArray(new String[0]));
            } catch (Exception e) {
                NexLog.logger().warning(
                        "Exception when setting LDN to Embeddable application in NEX. \n"
                                + NexLog
                                        .stackToString(e));
            }

        }
    }

    /**
     * Does nothing without a selection; otherwise shows the node description and sends a
     * notification.
     */
    private void showDescription() {
        NexTreeNode currentSelected = getSelectedNode();
        if (null == currentSelected) {
            return;
        }
        NexLog.logger().finest("GuiView showDescription of " + currentSelected.getName());
        treeNodeDescriptionTA.setText(currentSelected.getDescription());
        toolService.sendEmNotification(new NexEvent(
                GuiTestEventTypes.DESCRIPTION_PANEL_UPDATED, this, GuiTestEventTypes.claimSeqNum(),
                "The description tab has been updated"));
    }

    /**
     * The action command routes clicks to refreshTree through actionPerformed.
     */
    private void createRefreshTreeButton() {
        refreshTreeBtn = new JButton(REFRESH_TREE);
        refreshTreeBtn.setName(REFRESH_TREE);
        refreshTreeBtn.setMnemonic(KeyEvent.VK_R);
        refreshTreeBtn.setToolTipText(REFRESH_TREE_TOOLTIP);
        refreshTreeBtn.setActionCommand(ACTION_REFRESH_TREE);
        refreshTreeBtn.addActionListener(this);
        leftBelowTreePanel.add(refreshTreeBtn);
    }

    /**
     * Disabled until a tree worker starts; enableTreeButtons switches it on and off.
     */
    private void createAbortExpandButton() {
        abortExpandBtn = new JButton(STOP);
        abortExpandBtn.setMnemonic(KeyEvent.VK_S);
        abortExpandBtn.setEnabled(false);
        abortExpandBtn.setActionCommand(ACTION_ABORT_EXPAND);
        abortExpandBtn.addActionListener(this);
        leftBelowTreePanel.add(abortExpandBtn);
    }

    /**
     * The action command routes clicks to refreshAttributeTable through actionPerformed.
     */
    private void createRefreshTableButton() {
        refreshTableBtn = new JButton(REFRESH_TABLE);
        refreshTableBtn.setMnemonic(KeyEvent.VK_U);
        refreshTableBtn.setActionCommand(ACTION_REFRESH_TABLE);
        refreshTableBtn.setToolTipText(REFRESH_TABLE_TOOLTIP);
        refreshTableBtn.addActionListener(this);
        rightBelowEmbeddables.add(refreshTableBtn);
    }

    /**
     * Disabled until a table worker starts; enableTableButtons switches it on and off.
     */
    private void createAbortUpdateTableButton() {
        abortUpdateTableBtn = new JButton(STOP);
        abortUpdateTableBtn.setMnemonic(KeyEvent.VK_S);
        abortUpdateTableBtn.setActionCommand(ACTION_ABORT_UPDATE_TABLE);
        abortUpdateTableBtn.addActionListener(this);
        abortUpdateTableBtn.setEnabled(false);
        rightBelowEmbeddables.add(abortUpdateTableBtn);
    }

    /**
     * Any exception while building is logged and not rethrown. The header renderer cast is guarded
     * separately because the default renderer need not be a DefaultTableCellRenderer. Multiple
     * selection is enabled both in the table and in the tree inside it.
     */
    private void createTableOnLeftSide() {
        NexLog.logger().finest("GuiView createTable1");
        try {

            leftTable = new JTreeTable(model);
            try {
                ((DefaultTableCellRenderer) (leftTable.getTableHeader()
                        .getDefaultRenderer()))
                        .setHorizontalAlignment(SwingConstants.CENTER);
            } catch (Exception e) {
                NexLog.logger().fine(
                        "Exception when trying to set center alaignment to MO table: " + e.getMessage());
            }
            leftTable.setName("table1");

            NexLog.logger().finest("GuiView createTable1 after new JTreeTable");
            modelAdapter = (TreeTableModelAdapter) leftTable.getModel();

            NexLog.logger().finest("GuiView createTable1 after modelAdapter");
            leftTable.getColumnModel().setColumnSelectionAllowed(false);
            leftTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            leftTable.getTree().getSelectionModel().setSelectionMode(
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            leftTable.getTableHeader().setReorderingAllowed(false);
            leftTable.getTree().setName("MoTree");

            NexLog.logger()
                    .finest("GuiView createTable1 before new ViewElementCellRenderer");
            // This name replaces the one set two statements earlier; the tree's final name is
            // "moTree".
            leftTable.getTree().setName("moTree");
            leftTable.getTree().setCellRenderer(new ViewElementCellRenderer(leftTable.getSelectionForeground(),
                    leftTable.getForeground(), leftTable.getFont()));

            NexLog.logger().finest("GuiView createTable1 before new TreeKeyListener");
            treeKeyListener = new TreeKeyListener(this, model, leftTable,
                    modelAdapter, this);
            leftTable.addKeyListener(treeKeyListener);

            NexLog.logger()
                    .finest("GuiView createTable1 before new WillExpandListener");
            leftTable.getTree().addTreeWillExpandListener(new WillExpandListener(this, leftTable.getTree(), model));

            NexLog.logger()
                    .finest("GuiView createTable1 before new NodePopupManager");
            initiatePopupManager();

            // In the containment view the hyper tool for that view is left out of the goto menu.
            Collection<String> hyperNames = toolService.getAvailableHyperTools();
            if (isContainmentView() && hyperNames.contains(ToolServicesI.HYPERNAME_FOR_CONT_VIEW)) {
                hyperNames.remove(ToolServicesI.HYPERNAME_FOR_CONT_VIEW);
            }
            popupMgr.addGotoMenu(popupMenu, hyperNames);
            popupMgr.addMoDeleteMenu(popupMenu);

            // Mouse listeners are added in order: selection handling, the popup menu, then
            // tooltips on mouse motion.
            leftTable.addMouseListener(new LeftTableMouseListener());
            leftTable.addMouseListener(popupMgr.getPopupListener(popupMenu));
            leftTable.addMouseMotionListener(new TableMouseMotionAdapter());

            // scheduler
            updateTimer = new Timer(DEFAULT_DELAY, this);
            updateTimer.start();

            // Automatic column creation is turned off first so the columns stay removed; the loop
            // counts down and keeps index 0, so with 5 columns it removes 4, 3, 2 and 1 and only
            // the tree column remains.
            leftTable.setAutoCreateColumnsFromModel(false);
            int noOfCol = leftTable.getColumnCount();
            for (int i = noOfCol - 1; i > 0; i--)
                leftTable.removeColumn(leftTable.getColumnModel().getColumn(i));

        } catch (Exception e) {
            NexLog.logger().warning(
                    "Exception when creating table for the view " + getName() + "\n" + e);
        }
        NexLog.logger().finest("GuiView createTable1 at end");
    }

    private void initiatePopupManager() {
        // Popup items are added in order: MO properties, copy LDN, refresh, expand;
        // createTableOnLeftSide adds the goto and delete items afterwards.
        popupMgr = new NodePopupManager(toolService, messenger, model,
                modelAdapter, this, leftTable, viewService);
        popupMenu = new JPopupMenu();
        popupMgr.addMoPropertiesMenu(popupMenu);
        popupMgr.addCopyLdnMenu(popupMenu);
        popupMgr.addRefreshMenu(popupMenu);
        popupMgr.addExpandMenu(popupMenu);
    }

    private void createTableOnRightSide() {
        NexLog.logger().finest("GuiView createTable2");
        // Automatic column creation is turned off before the model is set, so the table starts
        // with no columns and gets them only from updateTableColumns. Sharing leftTable's
        // selection model makes a selection in either table select the same rows in both.
        rightTable = new RightSideTable();
        try {
            ((DefaultTableCellRenderer) (rightTable.getTableHeader()
                    .getDefaultRenderer()))
                    .setHorizontalAlignment(SwingConstants.CENTER);
        } catch (Exception e) {
            NexLog.logger().fine("Exception when trying to set center alaignment to Attribute table: " + e.getMessage());
        }

        // Saves the column order whenever the user drags a column to a new position.
        TableColumnModelListener tableColumnModelListener = new RightTableColumnListener();

        rightTable.getColumnModel().addColumnModelListener(tableColumnModelListener);
        rightTable.getColumnModel().setColumnSelectionAllowed(false);
        rightTable.setCellSelectionEnabled(false);
        rightTable.setRowSelectionAllowed(true);
        rightTable.getTableHeader().setReorderingAllowed(true);

        rightTable.setAutoCreateColumnsFromModel(false);
        rightTable.setModel(leftTable.getModel());

        setAttributeCellRenderer();
        rightTable.setSelectionModel(leftTable.getSelectionModel());
        setPreferredColumnSizes(rightTable, viewPreferences);

        rightTableScrollPane = new JScrollPane();
        rightTableScrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        rightTableScrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Registered with adjustmentValueChanged like the left bar, so either bar moves the other.
        rightTableScrollBar = rightTableScrollPane.getVerticalScrollBar();
        rightTableScrollBar.setUnitIncrement(50); // scroll 50 pixels per unit
        rightTableScrollBar.addAdjustmentListener(this);
        JScrollBar h2Adjust = rightTableScrollPane.getHorizontalScrollBar();
        h2Adjust.setUnitIncrement(50); // scroll 50 pixels per unit
        rightTableScrollPane.setViewportView(rightTable);

        // The mouse, key and motion listeners are stored in fields where destroy needs to remove
        // them.
        rightTable.addMouseMotionListener(new TableMouseMotionAdapter());
        tableMouseListener = new TableMouseListener(rightTable, this,
                toolService, this);
        rightTable.addMouseListener(tableMouseListener);
        tableKeyListener = new TableKeyListener(this, this);
        rightTable.addKeyListener(tableKeyListener);
        rightTable.setName("table2");
    }

    /**
     * Asks the preferences for saved widths of the columns shown now and applies them.
     */
    private void setPreferredColumnSizes(JTable table,
            GuiViewPreferences prefs) {
        setPreferredSizeToColumns(table, prefs
                .getColumnWidthPreference(getColumnNamesFromTable(table)));
    }

    /**
     * Columns already shown are ignored, and so is LDN, which only setShowLdnColumn controls; the
     * new name is saved as a user column before the columns are rebuilt.
     */
    public void addColumnByClient(String columnName) {
        if (isAttributeInView(columnName)) {
            NexLog.logger().fine(" The column " + columnName
                    + " is already visible");
            return;
        }
        if (columnName.equals(LDN_COLUMN_NAME)) {
            return;
        }
        addUserColumn(columnName);
        updateTableColumns();
        NexLog.logger().finest("GuiView addColumn: " + columnName);
    }

    /**
     * Standard attributes of the current node cannot be removed; only other columns are removed
     * from the preferences and the model before the columns are rebuilt.
     */
    public void removeColumnByClient(String columnName) {
        if (!standardNodeAttributes.contains(columnName)) {
            removeUserColumn(columnName);
            updateTableColumns();
        }
    }

    /**
     * Reloads every model column for the selected nodes. The update does not go through
     * monitorTableProcess, so it has no progress bar or Stop button. For nodes A and B the status
     * becomes "Refresh of attributes done for: A, and B."
     */
    public void refreshRequested() {
        if (refreshOngoing) {
            return;
        }
        String[] columnNames = model.getColumnNames();
        Collection<String> columnNamesCollection = new ArrayList<String>(columnNames.length);

        for (int i = 0; i < columnNames.length; i++) {
            columnNamesCollection.add(columnNames[i]);
        }

        final int[] rows = leftTable.getSelectedRows();
        final Collection<NexTreeNode> nodes = getSelectedNodes();

        // Returning here also ensures the callback can always take a first node from the iterator.
        if (nodes.isEmpty()) {
            return;
        }

        ModelCallback<Void> callBackForGuiUpdate = new ModelCallback<Void> () {
            public void run(Void result, boolean cancelled) {
                modelAdapter.fireTableDataChanged();
                selectRowsOnEDT(rows, false);
                refreshOngoing = false;
                StringBuilder strB = new StringBuilder(
                        "Refresh of attributes done for: ");
                Iterator<NexTreeNode> iter = nodes.iterator();
                strB.append(iter.next().getName());

                while (iter.hasNext()) {
                    strB.append(", and ");
                    strB.append(iter.next().getName());
                }
                strB.append(".");
                messenger.setStatusMessage(strB.toString());
            }
        };
        // Set before the worker starts so a second request cannot begin before the callback clears
        // it.
        refreshOngoing = true;
        model.asynchronousUpdateNodes(nodes, columnNamesCollection, callBackForGuiUpdate);
    }

    /** Adds a user column to the table. The column name will be added to the
     * collection that keeps track of columns that have been added by the user.
     * This collection is then saved into the view preferences.
     * 
     * @param columnName */
    private void addUserColumn(String columnName) {
        // The whole collection is written to the preferences, so the column returns in the next
        // session.
        columnNamesAddedByUser.add(columnName);
        viewPreferences.setUserColumnsPreference(columnNamesAddedByUser);
    }

    /** Removes a user column from the table. Also removes this column's name
     * from the collection of column names that have been added by the user, so
     * that it won't display in next application session.
     * 
     * @param columnName */
    private void removeUserColumn(String columnName) {
        // The name is also dropped from the saved order, so getSortedColumns no longer places it.
        List<String> columnOrder = viewPreferences.getColumnOrderPreference();
        columnOrder.remove(columnName);
        viewPreferences.setColumnOrderPreference(columnOrder);

        // removing column names added by user, means they won't be shown after
        // session restart
        columnNamesAddedByUser.remove(columnName);
        model.removeColumn(columnName);
        viewPreferences.setUserColumnsPreference(columnNamesAddedByUser);
    }

    /** Sets the cell renderer of the table attributes. */
    private void setAttributeCellRenderer() {
        // Starts at index 1, leaving column 0 with its own renderer.
        NexLog.logger().finest("GuiView setAttributeCellRenderer");
        for (int i = 1; i < rightTable.getColumnCount(); i++) {
            rightTable.getColumnModel().getColumn(i).setCellRenderer(
                    new AttributeCellRenderer(leftTable.getForeground(),
                            leftTable.getSelectionForeground(), leftTable
                                    .getBackground(), leftTable
                                    .getSelectionBackground(), new JLabel()
                                    .getBackground()));
        }
    }

    /**
     * Builds the Views tab: a list of views on the left and a read-only description on the right,
     * with a Select View button below that fires ACTION_SELECT_BTN.
     */
    private void initiateViewsPane() {
        NexLog.logger().finest("GuiView buildViewsPane");
        viewsP = new JPanel(new BorderLayout());
        viewsP.setName(VIEWS_TITLE);
        supportedViewsList = new JList<Object>();
        viewDescriptionTA = new JTextArea();
        viewDescriptionTA.setLineWrap(true);
        viewDescriptionTA.setWrapStyleWord(true);
        viewDescriptionTA.setEditable(false);
        viewDescriptionTA.setOpaque(false);
        viewDescriptionTA.setBorder(new EmptyBorder(10, 10, 10, 10));

        JScrollPane listScrollPane = new JScrollPane(supportedViewsList);
        JScrollPane descScrollPane = new JScrollPane(viewDescriptionTA);
        descScrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        listScrollPane.setMinimumSize(new Dimension(240, 200));
        descScrollPane.setMinimumSize(new Dimension(200, 200));
        listScrollPane.setPreferredSize(SCROLLPANE_PREFERRED_SIZE);
        descScrollPane.setPreferredSize(SCROLLPANE_PREFERRED_SIZE);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                listScrollPane, descScrollPane);
        splitPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        selectViewBtn = new JButton("Select View");
        selectViewBtn.setMnemonic(KeyEvent.VK_E);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(selectViewBtn);
        supportedViewsList.setSize(SCROLLPANE_PREFERRED_SIZE);
        viewsP.add(splitPane);
        viewsP.add(buttonPanel, BorderLayout.SOUTH);

        supportedViewsList
                .addListSelectionListener(new ViewListSelectionListener());
        selectViewBtn.setActionCommand(ACTION_SELECT_BTN);
        selectViewBtn.addActionListener(this);
    }

    /**
     * Disabling also marks a refresh as ongoing, for this view and for the popup manager, and
     * tells the owner the view is not listening. Enabling undoes this, but turns the refresh
     * button on only while connected.
     */
    private void enableTreeButtons(boolean enable) {
        NexLog.logger().finest("GuiView enableTreeButtons");
        if (!enable) {
            refreshTreeBtn.setEnabled(false);
            abortExpandBtn.setEnabled(true);
            viewIsListening(false);
            popupMgr.setRefreshOngoing(true);
            refreshOngoing = true;
        } else {
            refreshTreeBtn.setEnabled(connected);
            abortExpandBtn.setEnabled(false);
            viewIsListening(true);
            popupMgr.setRefreshOngoing(false);
            refreshOngoing = false;
        }
    }

    /**
     * Enabling turns the refresh button on only while connected; the Stop button is always the
     * opposite of the refresh button.
     */
    private void enableTableButtons(boolean enable) {
        NexLog.logger().finest("GuiView enableTableButtons");
        if (!enable) {
            refreshTableBtn.setEnabled(false);

            abortUpdateTableBtn.setEnabled(true);
        } else {
            refreshTableBtn.setEnabled(connected);
            abortUpdateTableBtn.setEnabled(false);
        }
    }

    /**
     * Collapses from the last row up to the root. Collapsing a row removes its visible descendants
     * below it, and the min keeps the next index within the new row count.
     */
    private void collapse() {
        for (int row = leftTable.getTree().getRowCount() - 1; row > -1; row = Math
                .min(row - 1, leftTable.getTree().getRowCount() - 1)) {
            NexLog.logger().finest("Collapsing row " + row);
            leftTable.getTree().collapseRow(row);
        }
    }

    /**
     * Refreshes the columns shown now for every visible row. Without NodeServices a warning is
     * logged and nothing starts, leaving the status text from actionPerformed. The callback tells
     * the table its data changed and restores the earlier selection.
     */
    private void refreshAttributeTable() {
        final int[] selectedRows = leftTable.getSelectedRows();
        ArrayList<NexTreeNode> nodes = new ArrayList<NexTreeNode>(modelAdapter.getRowCount());
        for (int i = 0; i < modelAdapter.getRowCount(); i++) {
            nodes.add((NexTreeNode) modelAdapter.nodeForRow(i));
        }

        NodeServices nodeserv = null;

        try {
            nodeserv = toolService.getNodeServices();
        } catch (StartFailureException se1) {
            NexLog.logger().warning("Could not get NodeServices.");
        }

        if (null != nodeserv) {
            monitorTableProcess("Refreshing attribute values...",
                    model.asynchronousBatchUpdate(nodes, getColumnNamesFromTable(rightTable), nodeserv,
                            new ModelCallback<Boolean> () {

                                public void run(Boolean b, boolean cancelled) {
                                    if (cancelled) {
                                        setStatusMessage("The refresh of "
                                                + viewName + " table values was aborted.");
                                    } else {
                                        setStatusMessage("The table values of " + viewName
                                                + " are refreshed.");
                                    }
                                    modelAdapter.fireTableDataChanged();
                                    selectRowsOnEDT(selectedRows, false);
                                }
                            }));
        }

    }

    /**
     * Replaces the collection instead of copying it, so this view and the preferences hold the
     * same object.
     */
    private void setColumnNamesAddedByUser(Collection<String> columns) {
        columnNamesAddedByUser = columns;
    }

    /** After an update or refresh of the tree, the rows should appear as it
     * looked like before the update. The path will now be new for the nodes of
     * the tree, but they will likely have the same name. However, there is a
     * risk for nodes with the same name. These nodes are in the same View
     * Element, so it should be irrelevant which one is selected.
     * 
     * @param oldSelectedTreePaths
     * the tree paths that were selected before the update took
     * place */
    private void selectNewNodesCorrespondingToOldNodes(TreePath[] oldSelectedTreePaths) {
        // Tree paths do not survive a refresh, so old and new paths are matched by their string
        // form and the first matching row is taken for each old path. If none match, row 0 is
        // selected; if the old paths are null, nothing is selected.
        ArrayList<Integer> rowsToSelect = new ArrayList<Integer>();
        int row;
        int oldPathno;
        if(oldSelectedTreePaths == null){
            return;
        }
        for (oldPathno = 0; oldPathno < oldSelectedTreePaths.length; oldPathno++) {
            for (row = 0; row < leftTable.getRowCount(); row++) {
                if (leftTable.getTree().getPathForRow(row).toString()
                        .equals(oldSelectedTreePaths[oldPathno].toString())) {
                    rowsToSelect.add(Integer.valueOf(row));
                    break;
                }
            }
        }
        if (0 == rowsToSelect.size()) {
            rowsToSelect.add(Integer.valueOf(0));
        }
        int[] rows = new int[rowsToSelect.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rowsToSelect.get(i).intValue();
        }

        selectRowsOnEDT(rows, true);
    }

    /** Selects the rows in the array given by parameter in the tree, later on
     * the EDT.
     * 
     * @param rows
     * the rows that will be selected as soon as possible on the
     * EDT
     * @param scrollToRows
     * whether the table should scroll to follow the selection */
    private void selectRowsOnEDT(final int[] rows, final boolean scrollToRows) {
        // An empty array does nothing. Otherwise the tree selection is set later on the event
        // dispatch thread, and with scrolling the view scrolls to the highest selected row, so
        // rows {4, 12, 7} scroll to row 12. A notification is sent each time.
        if(0 == rows.length){
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                StringBuilder rowsToSelect = new StringBuilder();
                for (int i = 0; i < rows.length; i++) {
                    rowsToSelect.append(" " + rows[i]);
                }
                NexLog.logger().finer("Will select rows: " + rowsToSelect);
                leftTable.getTree().setSelectionRows(rows);
                if (scrollToRows) {
                    int highestRowNo = rows[0];
                    for (int i = 0; i < rows.length; i++) {
                        highestRowNo = (highestRowNo < rows[i] ? rows[i]
                                : highestRowNo);
                    }
                    Rectangle rect = leftTable.getCellRect(highestRowNo, 0, true);
                    leftTableScrollPane.getViewport().scrollRectToVisible(rect);
                }
                toolService.sendEmNotification(new NexEvent(
                        GuiTestEventTypes.ATTRIBUTE_TABLE_PANEL_UPDATED, this, GuiTestEventTypes.claimSeqNum(),
                        "The table tab has been updated"));
            }
        });
    }

    /**
     * Takes the standard attributes from the first selected node and compares the wanted column
     * names with those shown, ignoring order. Shown A, B, LDN against wanted B, A, LDN only sends
     * the up-to-date notification; any difference rebuilds the columns.
     */
    private void checkAndUpdateColumns() {
        int rowNo = leftTable.getSelectedRow();
        if (rowNo > -1) {
            NexTreeNode node = (NexTreeNode) modelAdapter.nodeForRow(rowNo);
            standardNodeAttributes = node.getTableAttributes();
            List<String> newTableAttributes = new ArrayList<String>();
            newTableAttributes.addAll(standardNodeAttributes);
            newTableAttributes.addAll(getColumnNamesAddedByUser());
            if (viewPreferences.getShowLDNFlag()) {
                newTableAttributes.add(LDN_COLUMN_NAME);
            }

            List<String> currentlyShownAttributes = getColumnNamesFromTable(rightTable);
            if ((currentlyShownAttributes.size() == newTableAttributes
                    .size())
                    && (currentlyShownAttributes
                            .containsAll(newTableAttributes))) {
                toolService.sendEmNotification(new NexEvent(
                        GuiTestEventTypes.ATTRIBUTE_TABLE_PANEL_UPDATED, this,
                        GuiTestEventTypes.claimSeqNum(),"MO attribute table is up to date. No refresh necessary."));
            } else {
                updateTableColumns();
            }
        }
    }

    /**
     * Both the selection and the expanded paths are read before collapse, because collapsing
     * clears the tree's expansion state. The worker rebuilds the model and returns the paths to
     * expand again; after a completed refresh the old selection is restored by matching path
     * strings.
     */
    private void refreshTree() {
        final TreePath[] preselectedTreePaths = leftTable.getTree().getSelectionPaths();
        Enumeration<TreePath> expandedPaths = leftTable.getTree().getExpandedDescendants(
                leftTable.getTree().getPathForRow(0));

        collapse();

        monitorTreeProcess("Refreshing the tree...",
                model.asynchronousRefreshAll(expandedPaths, new ModelCallback<Collection<TreePath>> () {

                    public void run(Collection<TreePath> newPaths, boolean cancelled) {
                        modelAdapter.fireTableDataChanged();
                        for (TreePath p : newPaths) {
                            leftTable.getTree().expandPath(p);
                        }

                        if (!cancelled) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    selectNewNodesCorrespondingToOldNodes(preselectedTreePaths);
                                }
                            });
                            setStatusMessage("The tree of " + viewName
                                    + " is refreshed.");
                        } else {
                            setStatusMessage("The tree refresh of "
                                    + viewName + " was aborted.");
                        }
                    }

                }));
    }

    /** Sets the node status indication icons. The maximum number of icons is
     * five (5) for this implementation. If more icons are given by parameter
     * the exceeding icons will just be ignored. The NodeStateIcon tooltip will
     * be used to show the hint text.
     * 
     * @param iconArray
     * the icon array to show (null or empty array will make the
     * method remove any icons already shown). */
    public void setNodeStateIcons(NodeStateIcon[] iconArray) {
        // clear the icon array
        for (int i = 0; i < STATE_ICON_ARRAY_MAX_LENGTH; i++) {
            // All labels are cleared first, so a null or empty array leaves none shown. Icons
            // beyond the label count are logged and ignored, and a notification is sent only for
            // icons with a positive width and height.
            stateIconArray[i].setIcon(null);
            stateIconArray[i].setToolTipText("");
        }
        if (null != iconArray) {
            int numberOfIcons = iconArray.length;
            if (numberOfIcons > STATE_ICON_ARRAY_MAX_LENGTH) {
                NexLog.logger().warning(
                        "Maximum number of state icons exceeded.");
            }

            for (int i = 0; i < numberOfIcons && i < STATE_ICON_ARRAY_MAX_LENGTH; i++) {
                Icon icon = iconArray[i];
                String tooltip = iconArray[i].getTooltip();
                stateIconArray[i].setIcon(icon);
                stateIconArray[i].setToolTipText(tooltip);
                stateIconArray[i].setName(tooltip);

                if (icon.getIconHeight() > 0 && icon.getIconWidth() > 0) {
                    toolService.sendEmNotification(new NexEvent(
                            GuiTestEventTypes.STATUS_ICON_UPDATED, this,
                            GuiTestEventTypes.claimSeqNum(), "Status Icon has been updated"));
                }
            }
        }
    }

    /**
     * Returns the label array itself, not a copy.
     */
    public JLabel[] getStateIconArray() {
        return stateIconArray;
    }

    /**
     * Text of 25 characters or fewer is returned unchanged; longer text becomes HTML with a line
     * break after every ";", "," and "}", so "a=1,b=2;c=3..." turns into
     * "<html>a=1,<br>b=2;<br>c=3...</html>".
     */
    private String formatToolTipText(String text) {
        if (text.length() > 25) {
            String textRep = escRegEx(text);
            textRep = text.replaceAll(";", ";<br>");
            textRep = textRep.replaceAll(",", ",<br>");
            textRep = textRep.replaceAll("}", "}<br>");
            return "<html>" + textRep + "</html>";
        }
        return text;
    }

    /** Given an input String returns the replacement of illegal characters for
     * a RegEx matching to that String. The resulting String will be suitable as
     * a RegEx to match against the input String.
     * 
     * @param inStr
     * the String to get the replacement for
     * @return the RegEx for the specified String */
    private String escRegEx(String inStr) {
        // Puts a backslash before each regular expression metacharacter, so "a.b" becomes "a\.b"
        // and "(x)" becomes "\(x\)".
        return inStr.replaceAll("([\\\\*+\\[\\](){}\\$.?\\^|])", "\\\\$1");
    }

    /**
     * Needs a selected view in the list and a selected non-folder node. The view is started on a
     * new thread, so the event dispatch thread is not blocked while it starts.
     */
    private void changeView() {
        final String selectedView = (String) supportedViewsList
                .getSelectedValue();
        if (selectedView == null) {
            NexLog.logger().finer("No view selected");
        } else {
            final NexTreeNode selectedNode = getSelectedNode();
            if (null != selectedNode && !selectedNode.isFolder()) {
                Runnable startViewFromViewTabRunner = new Runnable() {

                    public void run() {
                        viewService.startView(selectedView, selectedNode.getLongName());
                    }
                };

                // no need to use SwingUtils because it's a seperate thread
                new Thread(startViewFromViewTabRunner,
                        "startViewFromViewTabThread").start();
            }
        }
    }

    /** Handles the update timer and the button actions. */
    public void actionPerformed(ActionEvent evt) {
        // The timer must be checked first: its events carry no action command, so the string
        // comparisons below would fail on them.
        String actionCmd = evt.getActionCommand();

        if (evt.getSource() == updateTimer) {
            delayedChange();
        } else if (actionCmd.equals(ACTION_SELECT_BTN)) {
            changeView();
        } else if (actionCmd.equals(ACTION_REFRESH_TREE)) {
            refreshTree();
        } else if (actionCmd.equals(ACTION_ABORT_EXPAND)) {
            abortExpand();
        } else if (actionCmd.equals(ACTION_REFRESH_TABLE)) {
            setStatusMessage("Refreshing the table values...");
            refreshAttributeTable();
        } else if (actionCmd.equals(ACTION_ABORT_UPDATE_TABLE)) {
            abortUpdateTable();
        }
    }

    /**
     * Hides the progress bar at once instead of waiting for the cancelled worker to report DONE.
     */
    private void abortUpdateTable() {
        setStatusMessage("Abort");
        cancelTableProcess();
        tableProgressBar.setVisible(false);
        NexLog.logger().fine("abortUpdateTableBtn cancelUpdate called");
    }

    /**
     * Like abortUpdateTable, but for the tree worker and its progress bar.
     */
    private void abortExpand() {
        setStatusMessage("Abort");
        cancelTreeProcess();
        treeProgressBar.setVisible(false);
        NexLog.logger().fine("abortExpandBtn cancelExpansion called");

    }

    /**
     * Nothing happens while the table is not showing. A tick that sees a different selection or
     * row count records it and waits; the first later tick that sees no change updates the visible
     * tab once, so quick clicks cause a single update about 500 ms after the last one.
     */
    private void delayedChange() {
        if (!leftTable.isShowing()) {
            return;
        }
        if (somethingChanged()) {
            lastSelectedRows = leftTable.getSelectedRows();
            lastNumRows = leftTable.getRowCount();
            lastWasNew = true;
            return;
        }
        if (!lastWasNew) {
            return;
        }
        lastWasNew = false;
        myCurrentTab = embeddablesPanel.getSelectedIndex();

        if (embeddablesPanel.getTitleAt(myCurrentTab).equals(VIEWS_TITLE)) {
            showViews();
        } else if (embeddablesPanel.getTitleAt(myCurrentTab).equals(
                DESCRIPTION_TITLE)) {
            showDescription();
        } else if (!embeddablesPanel.getTitleAt(myCurrentTab).equals(
                TABLE_TITLE)) {
            showEmbeddables();
        } else {
            checkAndUpdateColumns();
        }
    }

    /**
     * Compares the selection element by element; a different row count also counts as a change,
     * because row indices then refer to other nodes.
     */
    private boolean somethingChanged() {
        int[] currentRows = leftTable.getSelectedRows();
        int currentNumRows = leftTable.getRowCount();
        int len = currentRows.length;
        if (len != lastSelectedRows.length || currentNumRows != lastNumRows) {
            return true;
        }
        for (int i = 0; i < len; i++) {
            if (lastSelectedRows[i] != currentRows[i]) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt
     * .event.AdjustmentEvent)
     * Keep the scrollbars together. */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // While columns are rebuilt, the first right bar event snaps the right bar back to the
        // left bar's value and ends that state; other events in the meantime are ignored.
        // Afterwards each bar copies the other, the right one only when its table has columns.
        if (updatingTableColumns) {
            if (e.getSource() == rightTableScrollBar) {
                rightTableScrollBar.setValue(leftTableScrollBar.getValue());
                updatingTableColumns = false;
            }
            return;
        }

        if (e.getSource() == leftTableScrollBar) {
            rightTableScrollBar.setValue(e.getValue());
        } else if (rightTable.getColumnCount() > 0) {
            leftTableScrollBar.setValue(e.getValue());
        }
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     * Do nothing. */
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Popup triggers and control-clicks select rows here, because the popup menu acts on the
     * current selection.
     */
    private class LeftTableMouseListener implements MouseListener {

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * A popup trigger selects only the clicked row; a control left-click toggles the clicked
         * row in the selection. Every press clears the status line.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger() || e.isControlDown()) {
                Point p = e.getPoint().getLocation();
                int rowNo = leftTable.rowAtPoint(p);
                int[] selRows = leftTable.getSelectedRows();
                boolean found = false;
                for (int i = 0; i < selRows.length; i++) {
                    if (selRows[i] == rowNo) {
                        found = true;
                    }
                }
                if (e.isPopupTrigger()) {
                    leftTable.setRowSelectionInterval(rowNo, rowNo);
                } else if (e.isControlDown() && (e.getButton() == MouseEvent.BUTTON1)) {
                    if (found) {
                        leftTable.getSelectionModel().removeSelectionInterval(
                                rowNo, rowNo);
                    } else {
                        leftTable.getSelectionModel().addSelectionInterval(
                                rowNo, rowNo);
                    }
                }
            }
            setStatusMessage(""); // to clear "Re-" messages like "Re-expnding..."
        }

        /**
         * The popup trigger is checked on release as well, because platforms differ on which mouse
         * event carries it.
         */
        public void mouseReleased(MouseEvent e) {
            Point p = e.getPoint().getLocation();
            int rowNo = leftTable.rowAtPoint(p);
            if (e.isPopupTrigger()) {
                leftTable.setRowSelectionInterval(rowNo, rowNo);
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

    }

    /** Sets tooltip string to be the table cell contents on mouseMoved event. */
    private class TableMouseMotionAdapter extends MouseMotionAdapter {

        /**
         * The tooltip follows the cell under the mouse: the node's tooltip in the left table, the
         * cell value as text in the right table, both formatted by formatToolTipText.
         */
        @Override
        public void mouseMoved(MouseEvent ev) {
            if (ev.getSource() == leftTable) {
                Point p = ev.getPoint().getLocation();
                int rowNo = leftTable.rowAtPoint(p);
                NexTreeNode node = (NexTreeNode) modelAdapter
                        .nodeForRow(rowNo);
                leftTable.setToolTipText(formatToolTipText(node.getToolTip()));
            } else if (ev.getSource() == rightTable) {
                Point p = ev.getPoint().getLocation();
                int rowNo = rightTable.rowAtPoint(p);
                int colNo = rightTable.columnAtPoint(p);
                rightTable.setToolTipText(formatToolTipText(rightTable
                        .getValueAt(rowNo, colNo).toString()));
            }
        }
    };

    /**
     * Updates the newly selected tab at once, without waiting for the timer. The index is -1 when
     * no tab is selected, as can happen while getViewPanel rebuilds the tabs.
     */
    private class TabPaneChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent ev) {
            myCurrentTab = embeddablesPanel.getSelectedIndex();
            if (null != embeddablesPanel && -1 != myCurrentTab) {
                setStatusMessage("");
                if (embeddablesPanel.getTitleAt(myCurrentTab).equals(
                        TABLE_TITLE)) {
                    checkAndUpdateColumns();
                } else if (embeddablesPanel.getTitleAt(myCurrentTab).equals(
                        VIEWS_TITLE)) {
                    showViews();
                } else if (embeddablesPanel.getTitleAt(myCurrentTab).equals(
                        DESCRIPTION_TITLE)) {
                    showDescription();
                } else {
                    showEmbeddables();
                }
            }
        }
    }

    /**
     * Its header shows the full column name as tooltip and saves all column widths when the mouse
     * is released on it.
     */
    private class RightSideTable extends JTable {

        private static final long serialVersionUID = 6719025113549586906L;

        @Override
        protected JTableHeader createDefaultTableHeader() {
            JTableHeader header = new JTableHeader(getColumnModel()) {

                private static final long serialVersionUID = -8558903818615061842L;

                @Override
                public String getToolTipText(MouseEvent e) {
                    Point p = e.getPoint();
                    // getColumnIndexAtX gives the view column under the mouse; its header value is
                    // the column name.
                    int index = columnModel.getColumnIndexAtX(p.x);
                    return columnModel.getColumn(index).getHeaderValue()
                            .toString();
                }
            };
            // saves the column widths when the mouse is released on the header
            columnHeaderListener = new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent event) {
                    if (null != viewPreferences) {
                        JTable table = ((JTableHeader) event.getSource())
                                .getTable();
                        viewPreferences
                                .setColumnWidthPreference(getColumnNameWidths(table));
                    }
                }
            };
            header.addMouseListener(columnHeaderListener);
            return header;
        }
    }

    private class RightTableColumnListener implements TableColumnModelListener {

        public void columnAdded(TableColumnModelEvent e) {
        }

        public void columnMarginChanged(ChangeEvent e) {
        }

        /**
         * A drag sends columnMoved repeatedly, often with equal indices; the order is saved only
         * when a column really changes position.
         */
        public void columnMoved(TableColumnModelEvent e) {
            int from = e.getFromIndex();
            int to = e.getToIndex();
            if (from != to) {
                // don't save column width preference on order change
                viewPreferences.setColumnOrderPreference(getColumnNamesFromTable(rightTable));
            }
        }

        public void columnRemoved(TableColumnModelEvent e) {
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
        }
    }

    private class ViewListSelectionListener implements ListSelectionListener {

        /**
         * Shows the selected view's description, the default text when the service has none, or
         * empties the area when nothing is selected.
         */
        public void valueChanged(ListSelectionEvent e) {
            String selectedView = (String) supportedViewsList.getSelectedValue();
            if (selectedView != null) {
                String description = viewService.getViewInfo().getDescription(selectedView);
                if (description == null) {
                    description = DEFAULT_DESCRIPTION;
                }
                viewDescriptionTA.setText(description);
            } else {
                viewDescriptionTA.setText("");
            }
        }
    }

    /**
     * Tracks the worker most recently started for one area. On STARTED it records the time and
     * shows that worker's message; on DONE it hides the bar and forgets the worker. The bar
     * appears only on a progress event more than two seconds after the start: progress at 1.5 s
     * leaves it hidden, progress at 2.1 s shows it.
     */
    private class ProcessListener implements PropertyChangeListener {

        private JProgressBar progressBar;
        private ModelWorker<?, ?> currentWorker = null;
        private HashMap<ModelWorker<?, ?>, String> workerMessages = new HashMap<ModelWorker<?, ?>, String>();

        /**The times are used to decide if the progress bar should appear at all. */
        private long startTime;
        /** Set when a worker starts, cleared when the progress bar is shown. */
        private boolean justStarted;

        public ProcessListener(JProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Does nothing when no worker is current.
         */
        public void cancelCurrent() {
            if (currentWorker != null)
                currentWorker.cancel(false);
        }

        @SuppressWarnings("unchecked")
        public void propertyChange(final PropertyChangeEvent evt) {
            if (evt.getSource() instanceof ModelWorker) {

                if (evt.getPropertyName().equals("state")) {
                    if (evt.getNewValue().equals(SwingWorker.StateValue.STARTED)) {
                        startTime = System.currentTimeMillis();
                        justStarted = true;
                        currentWorker = (ModelWorker<?, ?>) evt.getSource();
                        String msg = workerMessages.get(currentWorker);
                        if (msg != null) {
                            setStatusMessage(msg);
                        }

                    } else if (evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
                        progressBar.setVisible(false);
                        workerMessages.remove(currentWorker);
                        currentWorker = null;
                    }
                } else if (evt.getPropertyName().equals("progress")) {
                    // justStarted is cleared once the bar is shown, so later progress events only
                    // update the value.
                    if (justStarted && (System.currentTimeMillis() - startTime > 2000)) {
                        progressBar.setVisible(true);
                        justStarted = false;
                        startTime = 0;
                    }
                    progressBar.setValue((Integer) evt.getNewValue());
                }
            }
        }

        /**
         * The message is kept per worker until that worker reports DONE.
         */
        public void addWorker(ModelWorker<?, ?> worker, String message) {
            worker.addPropertyChangeListener(this);
            workerMessages.put(worker, message);

        }

    }

}
