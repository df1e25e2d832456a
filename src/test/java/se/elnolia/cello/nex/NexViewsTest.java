/*
 * Drives the running element manager's view features end to end: the view combo box, the Open View
 * dialog, view file import and export, and the back and forward history. start() runs once and
 * seeds a temporary home directory with user-defined and imported view files. It also edits the
 * node's stub files, starts one ToolRunner and sets NexTest.gui, so the shared NexTest helpers
 * such as rows, select and clickMenu act on this window. The tests run in @Order sequence against
 * that one GUI, so each one begins with whatever views, combo items and history the earlier ones
 * left. Swing state is read through onEdt and changed through invokeLater or clickLater, and each
 * effect is awaited with waitFor.
 */
package se.elnolia.cello.nex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.nex.NexTest.clickMenu;
import static se.elnolia.cello.nex.NexTest.rows;
import static se.elnolia.cello.nex.NexTest.select;
import static se.elnolia.cello.testsupport.ToolRunner.answer;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.awt.Color;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import se.elnolia.cello.nex.gui.Gui;
import se.elnolia.cello.nex.gui.ViewSelectionDialog;
import se.elnolia.cello.testsupport.ToolRunner;

/** NEX's views: predefined views from the node, user-defined and imported view files, the dialog, history. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NexViewsTest {

    /**
     * The top MO type is Subrack, with a query node for classes matching re(PlugIn.*) and a Slot
     * child node. That node shows logicalName and pulls attributes from a PlugInUnit and a
     * ManagedElement parent. MyBoards.xml, Imported.xml and Again.xml all carry this text with
     * only the description changed, so all three declare name="MyBoards".
     */
    private static final String USER_VIEW = "<View name=\"MyBoards\"><Description>My boards</Description>"
            + "<Top moType=\"Subrack\"><Query moClass=\"Subrack\" scope=\"0\"/>"
            + "<Node relation=\"query\"><Query moClass=\"re(PlugIn.*)\" scope=\"0\"/></Node>"
            + "<Node relation=\"child\" moType=\"Slot\"><Attribute>logicalName</Attribute>"
            + "<ChildParent parentAttribute=\"logicalName\" moType=\"PlugInUnit\" scope=\"3\"/>"
            + "<ChildParent parentAttribute=\"logicalName\" moType=\"ManagedElement\" scope=\"3\"/></Node></Top></View>";

    /**
     * These are shared by every ordered test. home is the temporary user.home, and imported is the
     * imported view file that the dialog test deletes.
     */
    private static ToolRunner runner;
    private static Path home;
    private static Path imported;

    @BeforeAll
    static void start() throws Exception {
        // user.home must point here before runner.start, so that the GUI reads its user-defined
        // views and imported-view list from this temporary tree.
        home = Files.createTempDirectory("home");
        System.setProperty("user.home", home.toString());
        Path views = Files.createDirectories(home.resolve("Ericsson/UserDefinedViews"));
        Files.writeString(views.resolve("MyBoards.xml"), USER_VIEW);
        // The Top element is left unclosed, so the view is still listed in the combo box but is
        // refused when chosen (test 1).
        Files.writeString(views.resolve("Broken.xml"), "<View name=\"Broken\"><Top>");
        imported = Files.createTempDirectory("views").resolve("Imported.xml");
        Files.writeString(imported, USER_VIEW.replace("My boards", "Imported boards"));
        // The imported-view list holds one path per line; here it lists the single Imported.xml
        // path.
        Files.writeString(home.resolve("Ericsson/ImportedViews.dat"), imported + "\n");
        runner = new ToolRunner();
        Path mom = runner.node.resolve("mom.txt"); // a slot may hold a slot: the MOM's containment has a cycle
        // String.replace leaves the text unchanged if the exact "children PlugInUnit\n" line is
        // absent, so the cycle exists only if the stub MOM has that line.
        Files.writeString(mom, Files.readString(mom).replace("children PlugInUnit\n", "children PlugInUnit Slot\n"));
        Path viewList = runner.node.resolve("cello/emas/viewlist.xml"); // a view jar that is missing comes first
        Files.writeString(viewList, Files.readString(viewList).replace("<LoadModule ", "<LoadModule productName=\"Gone\" "
                + "productNumber=\"CXC0\" productRevision=\"R1A\"><Path>/cello/emas/gone.jar</Path></LoadModule>\n  <LoadModule "));
        // NexTest's helpers read the static NexTest.gui, so it must be set before any of them run.
        runner.start(NexTest.CONFIG);
        NexTest.gui = (Gui) ToolRunner.window("Element Manager");
        waitFor("the containment view", () -> rows().contains("Equipment=1"));
    }

    @Test
    @Order(1)
    void viewBoxListsEveryKindOfViewAndOpensTheChosenOne() throws Exception {
        // The 11 items are 1 containment entry, 3 separators, 4 predefined views, 2 user-defined
        // views and 1 imported view.
        waitFor("the view names", () -> items().size() == 11);
        // User-defined names end in one space and imported names in two, so every string passed to
        // choose must carry the same trailing spaces. Broken is listed even though its file cannot
        // be parsed.
        assertEquals(List.of("Containment (MOM based)", "-------PREDEFINED VIEWS------", "Hardware", "Licensing",
                "Software", "Transport",
                "-------USER-DEFINED VIEWS-----", "Broken ", "MyBoards ", "-------IMPORTED VIEWS----------",
                "Imported  "), items());
        // Starting the GUI writes the view schema file into the user-defined views directory.
        assertTrue(Files.exists(home.resolve("Ericsson/UserDefinedViews/ViewSchema_1.0.xsd")));

        choose("Transport");
        // The Transport view asks for its top MO; answer fills the "Select Top MO" dialog with the
        // EthernetLink LDN and presses Set.
        answer("Select Top MO", "ManagedElement=1,TransportNetwork=1,EthernetLink=1", "Set");
        waitFor("the Transport view", () -> rows().equals(List.of("EthernetLink=1", "PlugInUnit=1",
                "TransportNetwork=1")));

        // The unreadable view brings up a message, and the combo box goes back to the view chosen
        // before it.
        choose("Broken ");
        waitFor("the refusal", () -> ToolRunner.messageShown("could not be read"));
        waitFor("the box put back", () -> "Transport".equals(selected()));
    }

    @Test
    @Order(2)
    void openViewShowsItsRelationsTableAttributesTasksAndExpansion() throws Exception {
        choose("Hardware");
        // The Hardware view opens already expanded: the folder row "Boards in service" and the
        // three Slot rows are visible without clicking.
        waitFor("the expanded Hardware view", () -> rows().equals(List.of("Equipment=1", "Boards in service",
                "PlugInUnit=1", "Subrack=1", "Slot=1", "Slot=2", "Slot=3")));
        waitFor("the expanded notification", () -> runner.notifications.stream()
                .anyMatch(e -> e.getType().equals("se.elnolia.cello.nex.VIEW_EXPANDED")));
        NexTest.tab("Table");
        select("PlugInUnit=1");
        // table2 is the attributes table on the Table tab. Its columns come from the view's table
        // attributes for the selected MO.
        javax.swing.JTable attributes = find(NexTest.gui, javax.swing.JTable.class, t -> "table2".equals(t.getName()));
        waitFor("the view's table attributes", () -> NexTest.columns(attributes).equals(
                List.of("userLabel", "productNumber")) && NexTest.cells(attributes).contains("ROJ1192"));

        // A view task of action type starts MO Properties with MOACTION set to restart and LDNs
        // set to the full LDN of the selected board.
        NexTest.clickPopup("Restart Board");
        waitFor("the action task", () -> runner.started("MO Properties", "MOACTION").equals("restart"));
        assertEquals("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1", runner.started("MO Properties", "LDNs"));
        NexTest.clickPopup("Search Below");
        waitFor("the tool task", () -> runner.started("Search MO", "LDNs").endsWith("PlugInUnit=1"));
        // The result of List Logs is not awaited; only the click has to go through.
        NexTest.clickPopup("List Logs");
    }

    @Test
    @Order(3)
    void viewDialogDescribesImportsRemovesAndOpensViews() throws Exception {
        clickMenu("View", "Open View...");
        ViewSelectionDialog dialog = (ViewSelectionDialog) ToolRunner.window("Open View");
        selectInDialog(dialog, "Hardware");
        waitFor("the description", () -> find(dialog, JTextArea.class, t -> "txtViewDescription".equals(t.getName()))
                .getText().contains("The node's boards"));
        assertTrue(find(dialog, JTextField.class, t -> "txtRootMOType".equals(t.getName())).getText()
                .contains("Equipment"));

        // The file is deleted while it is still listed, so the dialog shows its path in red
        // instead of dropping the entry.
        Files.delete(imported);
        selectInDialog(dialog, "Imported");
        JTextField file = find(dialog, JTextField.class, t -> t.getText().contains("Imported.xml"));
        assertEquals(Color.RED, file.getForeground());
        ToolRunner.clickLater(find(dialog, JButton.class, b -> "Remove Imported View".equals(b.getText())));
        // Remove Imported View takes the entry out of the combo box as well as the dialog.
        waitFor("the removed view", () -> !items().contains("Imported  "));

        Path again = imported.resolveSibling("Again.xml");
        Files.writeString(again, USER_VIEW.replace("My boards", "Again"));
        ToolRunner.clickLater(find(dialog, JButton.class, b -> "Import View File...".equals(b.getText())));
        ToolRunner.chooseFile(again.toFile());
        // Imported entries are named from the file name and not the name attribute. Again.xml
        // becomes "Again  " even though it declares name="MyBoards".
        waitFor("the imported view", () -> items().contains("Again  "));
        selectInDialog(dialog, "MyBoards");
        ToolRunner.clickLater(find(dialog, JButton.class, b -> "Open View".equals(b.getText())));
        // Open View closes the dialog and makes the dialog's choice the combo box selection.
        waitFor("the user-defined view", () -> "MyBoards ".equals(selected()) && rows().contains("Slot=2")
                && rows().contains("PlugInUnit=1"));
        assertTrue(!dialog.isVisible());
        NexTest.tab("Table");
        select("Slot=2");
        javax.swing.JTable attributes = find(NexTest.gui, javax.swing.JTable.class, t -> "table2".equals(t.getName()));
        // The "[ManagedElement] NE01" cell comes from the ChildParent entry of moType
        // ManagedElement in USER_VIEW.
        waitFor("the parent's attribute", () -> NexTest.cells(attributes).contains("[ManagedElement] NE01"));
    }

    @Test
    @Order(4)
    void exportsImportsAndMovesBackAndForwardThroughTheViews() throws Exception {
        choose("Transport");
        answer("Select Top MO", "ManagedElement=1,TransportNetwork=1,EthernetLink=1", "Set");
        waitFor("the Transport view", () -> "Transport".equals(selected()) && rows().contains("EthernetLink=1"));
        choose("Hardware");
        waitFor("the Hardware view", () -> rows().contains("Boards in service"));
        // Export needs an open view other than containment, so Hardware is opened first.
        Path exported = Files.createTempDirectory("export").resolve("Hw.xml");
        clickMenu("File", "Export View File...");
        ToolRunner.chooseFile(exported.toFile());
        waitFor("the exported view", () -> Files.exists(exported) && Files.size(exported) > 0);
        // The folder name is changed in the exported copy so that the reimported view can be told
        // apart from Hardware.
        Files.writeString(exported, Files.readString(exported).replace("Boards in service", "Boards running"));
        clickMenu("File", "Import View File...");
        ToolRunner.chooseFile(exported.toFile());
        // Hw.xml is listed as "Hw  ", named from its file name with the imported two-space suffix.
        waitFor("the imported edited view", () -> items().contains("Hw  "));
        choose("Hw  ");
        waitFor("the edited view", () -> "Hw  ".equals(selected()) && rows().contains("Boards running"));
        NexTest.tab("Description");

        // View contents are written next to the exported view file. The contents must include the
        // edited folder name.
        Path contents = exported.resolveSibling("contents.txt");
        clickMenu("File", "Export View Contents...");
        ToolRunner.chooseFile(contents.toFile());
        waitFor("the exported contents", () -> Files.exists(contents) && Files.size(contents) > 0);
        assertTrue(Files.readString(contents).contains("Boards running"), Files.readString(contents));

        // The history is Transport, Hardware, Hw. Previous goes to Hardware, next to Hw, previous
        // to Hardware again, and one more previous goes to Transport.
        clickHistory("previousViewButton");
        waitFor("the previous view", () -> "Hardware".equals(selected()));
        clickHistory("nextViewButton");
        waitFor("the next view", () -> "Hw  ".equals(selected()));
        clickHistory("previousViewButton");
        waitFor("the previous view", () -> "Hardware".equals(selected()));
        clickHistory("previousViewButton");
        // Going back to Transport reopens it at the EthernetLink chosen earlier, with no Select
        // Top MO prompt.
        waitFor("Transport at the chosen top MO, unasked", () -> "Transport".equals(selected())
                && rows().equals(List.of("EthernetLink=1", "PlugInUnit=1", "TransportNetwork=1")));
        clickHistory("nextViewButton");
        waitFor("the next view", () -> "Hardware".equals(selected()));

        choose("Containment (MOM based)");
        waitFor("the containment view", () -> rows().get(0).equals("ManagedElement=1") && rows().contains("Equipment=1"));
        // The Views tab lists the views that apply to the selected MO's class. Select View opens
        // the first one, Hardware, at that MO.
        NexTest.tab("Views");
        select("Equipment=1");
        @SuppressWarnings("unchecked")
        JList<Object> views = find(NexTest.gui, JList.class, l -> true);
        waitFor("the views of the class", () -> views.getModel().getSize() > 0
                && "Hardware".equals(views.getModel().getElementAt(0)));
        ToolRunner.clickLater(find(NexTest.gui, JButton.class, b -> "Select View".equals(b.getText())));
        waitFor("the view opened at the MO", () -> "Hardware".equals(selected()));
    }

    @Test
    @Order(5)
    void exportOfTheContainmentViewIsRefused() {
        choose("Containment (MOM based)");
        waitFor("the containment view", () -> rows().get(0).equals("ManagedElement=1"));
        // The containment view cannot be exported, so the menu item must end in a message rather
        // than a file chooser.
        JMenuItem export = NexTest.menuItem("File", "Export View File...");
        ToolRunner.clickLater(export);
        // The condition stays false while any showing dialog holds a JFileChooser, so a chooser
        // opening never passes. Only a message containing "ontainment", which matches either
        // capitalisation, or any option pane ends the wait.
        waitFor("the refusal", () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof javax.swing.JDialog
                        && !ToolRunner.findAll((javax.swing.JDialog) window, javax.swing.JFileChooser.class,
                                c -> true).isEmpty()) {
                    return false;
                }
            }
            return ToolRunner.messageShown("ontainment") || optionShown();
        });
    }

    /**
     * Finds the history button by its component name, not its text.
     */
    private static void clickHistory(String buttonName) {
        ToolRunner.clickLater(find(NexTest.gui, JButton.class, b -> buttonName.equals(b.getName())));
    }

    /**
     * Disposes the first showing option-pane dialog it finds so it cannot block later steps, then
     * returns true. It returns false if there is none.
     */
    private static boolean optionShown() {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof javax.swing.JDialog && !ToolRunner.findAll(
                    (javax.swing.JDialog) window, javax.swing.JOptionPane.class, p -> true).isEmpty()) {
                window.dispose();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first JComboBox in the window, so the view box must be the first one found.
     */
    private static JComboBox<?> box() {
        return find(NexTest.gui, JComboBox.class, c -> true);
    }

    /**
     * Reads every item on the event thread. String.valueOf turns a null item into "null".
     */
    private static List<String> items() {
        return onEdt(() -> {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < box().getItemCount(); i++) {
                items.add(String.valueOf(box().getItemAt(i)));
            }
            return items;
        });
    }

    private static String selected() {
        return onEdt(() -> String.valueOf(box().getSelectedItem()));
    }

    /**
     * Returns before the selection happens, so callers must waitFor its effect.
     */
    private static void choose(String view) {
        javax.swing.SwingUtilities.invokeLater(() -> box().setSelectedItem(view));
    }

    private static void selectInDialog(ViewSelectionDialog dialog, String view) {
        // The first loop re-reads getRowCount, so rows revealed by expanding row i are expanded in
        // turn. The second loop selects a leaf whose text equals view; if several match, the last
        // one stays selected. It returns null only because onEdt needs a value.
        onEdt(() -> {
            JTree tree = find(dialog, JTree.class, t -> true);
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                if (view.equals(String.valueOf(path.getLastPathComponent()))
                        && ((TreeNode) path.getLastPathComponent()).isLeaf()) {
                    tree.setSelectionPath(path);
                }
            }
            return null;
        });
    }
}
