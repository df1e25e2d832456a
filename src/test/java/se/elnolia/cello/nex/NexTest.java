/*
 * Starts NEX once through ToolRunner with CONFIG and runs seven ordered tests against its single
 * main window, each continuing from the tree left by the previous ones (expanded Equipment,
 * removed slots, a deleted EthernetLink) until the last one exits NEX. The public static helpers
 * are also used by LicensingTabsTest and NexToolsTest, which assign gui themselves before calling
 * them. The helpers search components inside gui, and most of them touch Swing state only inside
 * onEdt. The tree is addressed by the text of its visible rows, so rows, expand and select depend
 * on the current expansion and on the row text being unique among visible rows.
 */
package se.elnolia.cello.nex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.testsupport.ToolRunner.answer;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import se.elnolia.cello.nex.gui.FrameKeyListener;
import se.elnolia.cello.nex.gui.Gui;
import se.elnolia.cello.nex.gui.treetable.JTreeTable;
import se.elnolia.cello.testsupport.ToolRunner;
import se.elnolia.security.launcher.Launchable;

/** NEX as the launcher starts it on the stand-in node: the main window and the containment view. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class NexTest {

    /**
     * Configuration resource passed to ToolRunner.start here and by the other test classes; the
     * About text is expected to contain it.
     */
    public static final String CONFIG = "/cello/emas/nexcfg.xml";

    private static ToolRunner runner;
    /**
     * Kept so the sixth test can check that starting again returns this same instance.
     */
    private static Launchable nex;
    /**
     * Public and reassigned by each test class's start, so the shared helpers act on that class's
     * window.
     */
    public static Gui gui;

    @BeforeAll
    public static void start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        runner = new ToolRunner();
        nex = runner.start(CONFIG);
        gui = (Gui) ToolRunner.window("Element Manager");
        // The tree fills in after start, so tests wait for a known child row before reading it.
        waitFor("the containment view", () -> rows().contains("Equipment=1"));
    }

    @Test
    @Order(1)
    void mainWindowConnectsAndShowsTheContainmentView() {
        // The title is polled because it gains the node's user label only after NEX has connected.
        waitFor("the title with the node's user label", () -> gui.getTitle().contains("RBS lab 1"));
        assertEquals("ManagedElement=1", rows().get(0));
        assertEquals(List.of("ManagedElement=1", "Equipment=1", "ManagedElementData=1", "NodeBFunction=1",
                "SwManagement=1", "SystemFunctions=1", "TransportNetwork=1"), rows());
        // The first JComboBox in the window is the view selector.
        assertEquals("Containment (MOM based)", onEdt(() -> find(gui, JComboBox.class, c -> true).getSelectedItem()));
        // NEX writes the view schema under the temporary home when it starts.
        assertTrue(Files.exists(Path.of(System.getProperty("user.home"),
                "Ericsson/UserDefinedViews/ViewSchema_1.0.xsd")));
    }

    @Test
    @Order(2)
    void treeExpandsAndShowsAttributesColumnsAndDescriptions() throws Exception {
        expand("Equipment=1");
        // expand only opens the row; its children are loaded lazily, so the subrack row has to be
        // waited for.
        waitFor("the lazily expanded subrack", () -> rows().contains("Subrack=1"));
        tab("Table");
        select("Subrack=1");
        // table2 is the attribute table on the Table tab; answer fills the dialog's text with
        // userLabel and presses Add.
        JTable attributes = find(gui, JTable.class, t -> "table2".equals(t.getName()));
        ToolRunner.clickLater(menuItem("View", "Add Attribute Column..."));
        answer("Add Attribute Column", "userLabel", "Add");
        waitFor("the added column", () -> columns(attributes).contains("userLabel"));
        waitFor("the subrack's value", () -> cells(attributes).contains("Main subrack"));
        JTextArea description = find(gui, JTextArea.class, t -> "Description".equals(t.getName()));
        tab("Description");
        waitFor("the MOM description", () -> description.getText().contains("A subrack of boards."));

        // Expand Below acts on the selected Subrack=1 and opens its descendants, bringing slots
        // and plug-in units into view.
        clickMenu("View", "Expand Below");
        waitFor("the expanded subrack", () -> rows().containsAll(List.of("Slot=1", "PlugInUnit=1", "Slot=3")));

        waitFor("the board's value", () -> cells(attributes).contains("GPB 1"));
        ToolRunner.clickLater(menuItem("View", "Show LDN Column"));
        // Show LDN Column is persisted to the preferences file; preference returns "" until the
        // key is written, hence the polling.
        waitFor("the LDN column preference", () -> preference("cpp_nex_showLDN").equals("true"));

        Path mos = runner.node.resolve("mos.txt");
        // Inserts a Slot=4 line directly after the Slot=3 line; the exact text with its newline
        // must match, or the file stays the same and the wait for Slot=4 times out.
        Files.writeString(mos, Files.readString(mos).replace("ManagedElement=1,Equipment=1,Subrack=1,Slot=3\n",
                "ManagedElement=1,Equipment=1,Subrack=1,Slot=3\nManagedElement=1,Equipment=1,Subrack=1,Slot=4\n"));
        Thread.sleep(1500);
        ToolRunner.clickLater(find(gui, javax.swing.JButton.class, b -> "Refresh Tree".equals(b.getText())));
        waitFor("the refreshed tree with the new slot", () -> rows().contains("Slot=4"));

        // With (?m), ^ matches at each line start, so each Slot=3 or Slot=4 line is removed
        // together with the following attribute lines indented by two spaces, e.g. "…Slot=3\n
        // userLabel=X\n" goes entirely.
        Files.writeString(mos, Files.readString(mos).replaceAll("(?m)^ManagedElement=1,Equipment=1,Subrack=1,Slot=[34]\n(  .*\n)*", ""));
        Thread.sleep(1500);
        select("Subrack=1");
        // The popup Refresh on the selected subrack rereads it, so Slot=2 must stay while both
        // removed slots disappear.
        clickPopup("Refresh");
        waitFor("the refreshed subrack without both slots", () -> rows().contains("Slot=2")
                && !rows().contains("Slot=3") && !rows().contains("Slot=4"));
    }

    @Test
    @Order(3)
    void goToLdnCountsSubnodesAndCopiesTheLdn() throws Exception {
        // Ctrl+G, routed through FrameKeyListener, opens the Go To dialog answered on the next
        // line.
        pressKey(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK);
        answer("Open in Containment View", "ManagedElement=1,TransportNetwork=1,EthernetLink=2", "Go To");
        waitFor("the LDN selected", () -> "ManagedElement=1,TransportNetwork=1,EthernetLink=2".equals(
                selectedLdn()));

        select("TransportNetwork=1");
        // F11 is delivered by calling each key listener of table1 directly on the event thread,
        // and the status text is read in the same task once they have returned.
        String status = onEdt(() -> {
            JTable left = find(gui, JTable.class, t -> "table1".equals(t.getName()));
            for (java.awt.event.KeyListener listener : left.getKeyListeners()) {
                listener.keyPressed(new KeyEvent(left, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F11, ' '));
            }
            return find(gui, JTextField.class, f -> "statusTextField".equals(f.getName())).getText();
        });
        // The number of subnodes is not fixed, so any count is accepted.
        assertTrue(status.matches("TransportNetwork=1 has expanded to \\d+ subnodes"), status);

        clickPopup("Copy LDN");
        waitFor("the copied LDN", () -> "ManagedElement=1,TransportNetwork=1".equals(
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
    }

    @Test
    @Order(4)
    void deletesAnMoTheRulesAllowAndRefusesTheOthers() throws Exception {
        // SwManagement=1 is system created and its deletion is refused; only a substring of the
        // message is matched.
        select("SwManagement=1");
        clickMenu("MO", "Delete");
        waitFor("the refusal of a system created MO", () -> ToolRunner.messageShown("system created"));
        select("Equipment=1");
        expand("Equipment=1");
        waitFor("the subrack", () -> rows().contains("Subrack=1"));
        select("Subrack=1");
        clickMenu("MO", "Delete");
        waitFor("the refusal of an MO with user created children", () -> ToolRunner.messageShown("Delete the child first"));

        expand("TransportNetwork=1");
        waitFor("the links", () -> rows().contains("EthernetLink=2"));
        select("EthernetLink=2");
        clickMenu("MO", "Delete");
        // A null text means the dialog is only confirmed with Delete.
        answer("Delete MO", null, "Delete");
        waitFor("the deleted MO gone from the tree", () -> !rows().contains("EthernetLink=2"));
        // The MO_DELETED notification carries its LDNs as a String[]; the cast assumes that type.
        assertTrue(runner.notifications.stream().anyMatch(e -> e.getType().equals("se.elnolia.cello.nex.MO_DELETED")
                && List.of((String[]) e.getUserData()).contains("ManagedElement=1,TransportNetwork=1,EthernetLink=2")));
    }

    @Test
    @Order(5)
    void statusBarShowsTheClockTheStateIconAndTheConnection() throws Exception {
        waitFor("the node's clock", () -> find(gui, JTextField.class, f -> f.getText().endsWith(" Z")) != null);
        waitFor("the state icon", () -> !ToolRunner.findAll(gui, JLabel.class,
                l -> "Alarms are suppressed".equals(l.getToolTipText()) && l.getIcon() != null).isEmpty());
        JComboBox<?> views = find(gui, JComboBox.class, c -> true);
        // A file named offline in the node directory makes the connection drop; the view selector
        // is disabled while it is gone and enabled again once the file is removed.
        Files.createFile(runner.node.resolve("offline"));
        waitFor("the lost connection", () -> !views.isEnabled());
        Files.delete(runner.node.resolve("offline"));
        waitFor("the restored connection", () -> views.isEnabled());
    }

    @Test
    @Order(6)
    void startingAgainWithAnLdnOpensTheContainmentViewThere() throws Exception {
        // A second start returns the running NEX rather than a new one, and the LDNs argument
        // makes it select that slot.
        assertSame(nex, runner.start(CONFIG, "LDNs=ManagedElement=1,Equipment=1,Subrack=1,Slot=2"));
        waitFor("the LDN selected", () -> "ManagedElement=1,Equipment=1,Subrack=1,Slot=2".equals(selectedLdn()));
    }

    @Test
    @Order(7)
    void exitEndsNexAfterConfirmation() throws Exception {
        // Confirming Exit (not Exit All) closes the window, after which no application may remain
        // in the launcher.
        clickMenu("File", "Exit");
        answer("Confirm Exit", null, "Exit");
        waitFor("the exit", () -> !gui.isDisplayable());
        assertTrue(runner.launcher.getRunningApplications().isEmpty());
    }

    /**
     * Selects a tab of NexTabGroup by title; an unknown title gives index -1, which JTabbedPane
     * treats as no selection.
     */
    public static void tab(String title) {
        onEdt(() -> {
            JTabbedPane tabs = find(gui, JTabbedPane.class, t -> "NexTabGroup".equals(t.getName()));
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return null;
        });
    }

    /**
     * The row index comes from rows(); a row not visible gives -1, and JTree.expandRow ignores
     * out-of-range rows.
     */
    public static void expand(String row) {
        onEdt(() -> {
            tree().expandRow(rows().indexOf(row));
            return null;
        });
    }

    /**
     * table1 is a JTreeTable, whose tree supplies the rows that the helpers address by text.
     */
    public static JTree tree() {
        return ((JTreeTable) find(gui, JTable.class, t -> "table1".equals(t.getName()))).getTree();
    }

    /**
     * Lists the toString of each visible row's last path component, so collapsed children are
     * absent.
     */
    public static List<String> rows() {
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            JTree tree = tree();
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
            }
            return rows;
        });
    }

    /**
     * Waits for the row to be visible, then selects the same index in table1, relying on table
     * rows matching tree rows one to one.
     */
    public static void select(String row) {
        waitFor(row, () -> rows().contains(row));
        onEdt(() -> {
            JTable left = find(gui, JTable.class, t -> "table1".equals(t.getName()));
            int index = rows().indexOf(row);
            left.setRowSelectionInterval(index, index);
            return null;
        });
    }

    /**
     * Returns null when nothing is selected; otherwise the selected node is cast to NexTreeNode
     * and its view element's LDN is returned.
     */
    public static String selectedLdn() {
        return onEdt(() -> {
            TreePath path = tree().getSelectionPath();
            return path == null ? null : ((se.elnolia.cello.nex.gui.view.NexTreeNode) path.getLastPathComponent())
                    .getViewElement().getLdn();
        });
    }

    public static JMenuItem menuItem(String menu, String item) {
        JMenu jMenu = find(gui.getJMenuBar(), JMenu.class, m -> menu.equals(m.getText()));
        onEdt(() -> {
            // Toggling the menu's selection fires its menu listeners, so items the menu creates or
            // updates on selection are present before the search.
            jMenu.setSelected(true);
            jMenu.setSelected(false);
            return null;
        });
        return find(jMenu, JMenuItem.class, i -> item.equals(i.getText()));
    }

    public static void clickMenu(String menu, String item) {
        ToolRunner.clickLater(menuItem(menu, item));
    }

    /**
     * Sends a right-button press and release at 5 pixels inside the first cell of the selected row
     * straight to table1's listeners, waits for a showing item starting with the text in the
     * layered pane, then clicks it; the prefix match lets "Refresh" hit a longer label.
     */
    public static void clickPopup(String item) {
        onEdt(() -> {
            JTable left = find(gui, JTable.class, t -> "table1".equals(t.getName()));
            java.awt.Rectangle cell = left.getCellRect(left.getSelectedRow(), 0, true);
            java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(left,
                    java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
                    cell.x + 5, cell.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
            for (java.awt.event.MouseListener listener : left.getMouseListeners()) {
                listener.mousePressed(press);
                listener.mouseReleased(press);
            }
            return null;
        });
        waitFor("the popup", () -> !ToolRunner.findAll(gui.getLayeredPane(), JMenuItem.class,
                i -> i.getText() != null && i.getText().startsWith(item) && i.isShowing()).isEmpty());
        ToolRunner.clickLater(find(gui.getLayeredPane(), JMenuItem.class,
                i -> i.getText() != null && i.getText().startsWith(item) && i.isShowing()));
    }

    /** Opens the table's popup on the row and clicks the item whose text starts with the text, if any. */
    public static void popup(JTable table, int row, String item) {
        onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            java.awt.Rectangle cell = table.getCellRect(row, 0, true);
            java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(table,
                    java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
                    cell.x + 5, cell.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
            // A component popup menu, when set, is shown directly; otherwise only the table's
            // mouse listeners can open one, and they receive a press without a release.
            if (table.getComponentPopupMenu() != null) {
                table.getComponentPopupMenu().show(table, cell.x + 5, cell.y + 5);
            }
            for (java.awt.event.MouseListener listener : table.getMouseListeners()) {
                listener.mousePressed(press);
            }
            return null;
        });
        // With a null item the popup is only opened.
        if (item != null) {
            ToolRunner.clickLater(find(gui.getLayeredPane(), JMenuItem.class,
                    i -> i.getText() != null && i.getText().startsWith(item) && i.isShowing()));
        }
    }

    /**
     * Dispatches the key through a new FrameKeyListener on the window, later on the event thread;
     * the call returns before the key is handled, so callers must wait for its effect.
     */
    public static void pressKey(int key, int modifiers) {
        SwingUtilities.invokeLater(() -> new FrameKeyListener(gui).dispatchKeyEvent(
                new KeyEvent(gui, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key,
                        KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Reads the preferences file under the current home; a missing file or key gives "".
     */
    public static String preference(String key) throws Exception {
        Path file = Path.of(System.getProperty("user.home"), "Ericsson", "userpreferences.properties");
        java.util.Properties prefs = new java.util.Properties();
        if (Files.exists(file)) {
            try (java.io.Reader in = Files.newBufferedReader(file)) {
                prefs.load(in);
            }
        }
        return prefs.getProperty(key, "");
    }

    /**
     * Reads column names without switching to the event thread; callers run it inside waitFor or
     * assertEquals.
     */
    public static List<String> columns(JTable table) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            names.add(table.getColumnName(i));
        }
        return names;
    }

    /**
     * Collects every cell row by row as strings, so a table with no rows gives an empty list.
     */
    public static List<String> cells(JTable table) {
        List<String> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                values.add(String.valueOf(table.getValueAt(row, col)));
            }
        }
        return values;
    }
}
