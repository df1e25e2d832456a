package se.elnolia.cello.swe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.nex.NexTest.popup;
import static se.elnolia.cello.nex.NexTest.rows;
import static se.elnolia.cello.testsupport.ToolRunner.answer;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.standin.StandInTool;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.nex.NexTest;
import se.elnolia.cello.nex.gui.Gui;
import se.elnolia.cello.nex.toolservices.NexEvent;
import se.elnolia.cello.testsupport.ToolRunner;

/** The CV and UP tabs that NEX shows in the sample node's Software view. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SweTabsTest {

    /**
     * The CV MO that the node's action log names for every CV action.
     */
    private static final String CV_LDN = "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";

    /**
     * Shared by all tests; created and started once, before any test runs.
     */
    private static ToolRunner runner;

    @BeforeAll
    static void start() throws Exception {
        // Points the home directory at a fresh temporary folder, so anything the tool stores
        // there, such as the column width preference checked in the first test, starts empty.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        runner = new ToolRunner();
        // ToolRunner.start splits "VIEW=Software" into a property, so the tool opens in the
        // Software view.
        runner.start(NexTest.CONFIG, "VIEW=Software");
        // The NexTest helpers look for components in NexTest.gui, so it has to be set before any
        // of them is used.
        NexTest.gui = (Gui) ToolRunner.window("Element Manager");
        waitFor("the Software view", () -> rows().contains("ConfigurationVersion=1"));
    }

    @Test
    @Order(1)
    void cvTabListsTheStoredCvsWithUsageRollbackPositionsSortAndWidths() throws Exception {
        // The tab titles are padded with spaces, and the lookup uses the exact padded text.
        NexTest.tab("   CV   ");
        JTable cvs = table("tableCv");
        // The CV_PANEL_UPDATED notification, collected by the runner's listener, marks the table
        // as filled before its cells are read.
        waitFor("the CV panel notification", () -> runner.notifications.stream()
                .anyMatch(e -> e.getType().equals(GuiTestEventTypes.CV_PANEL_UPDATED)));
        assertEquals(List.of("name", "identity", "CV Usage", "Rollback List", "date", "type", "operatorName",
                "operatorComment", "upgradePackageId"), NexTest.columns(cvs));
        // The column order and the names checked below are the shown column order.
        assertEquals(List.of("CV_2024_A", "CV_2024_B", "CV_DL", "CV_OLD"), ToolRunner.column(cvs, 0));
        assertTrue(row(cvs, "CV_2024_A").get(2).contains("Executing")
                && row(cvs, "CV_2024_A").get(2).contains("Loaded"));
        assertEquals("2", row(cvs, "CV_2024_A").get(3));
        assertEquals(List.of("Startable", "1"), row(cvs, "CV_2024_B").subList(2, 4));

        ToolRunner.clickHeader(cvs, 0);
        // One click on the name header turns the listed order around.
        assertEquals(List.of("CV_OLD", "CV_DL", "CV_2024_B", "CV_2024_A"), ToolRunner.column(cvs, 0));
        // Sets the identity column to 140 and sends a mouse release to every header listener, the
        // way the end of a column drag would, so the tool stores the width under a key built from
        // the table and column names.
        onEdt(() -> {
            cvs.getColumnModel().getColumn(1).setWidth(140);
            JTableHeader header = cvs.getTableHeader();
            for (java.awt.event.MouseListener listener : header.getMouseListeners()) {
                listener.mouseReleased(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            }
            return null;
        });
        waitFor("the width preference", () -> "140".equals(NexTest.preference("cpp_swembed_columnwidth_tableCvidentity_")));
    }

    @Test
    @Order(2)
    void cvPopupAndToolsActOnTheNodeAndTheTableIsReadAgain() throws Exception {
        JTable cvs = table("tableCv");
        Path mos = runner.node.resolve("mos.txt");
        // Moves the startable CV from CV_2024_B to CV_DL in the node data; the 1.5 s pause comes
        // before the step that should see the edited file.
        Files.writeString(mos, Files.readString(mos).replace("startableConfigurationVersion=CV_2024_B",
                "startableConfigurationVersion=CV_DL"));
        Thread.sleep(1500);
        popupOn("tableCv", "CV_DL", "Set Startable");
        // Entries in the action log read as "<LDN> <action>(param=<CV name>)".
        waitFor("the action", () -> actions().contains(CV_LDN + " setStartable(param=CV_DL)"));
        // The popup action makes the table read the node again, and the edited data now shows
        // CV_DL as Startable.
        waitFor("the table read again", () -> row(table("tableCv"), "CV_DL").get(2).equals("Startable"));

        popupOn("tableCv", "CV_OLD", "Add to Rollback List");
        waitFor("the add", () -> actions().contains(CV_LDN + " setFirstRollbackList(param=CV_OLD)"));
        popupOn("tableCv", "CV_2024_B", "Remove from Rollback List");
        waitFor("the remove", () -> actions().contains(CV_LDN + " removeFromRollbackList(param=CV_2024_B)"));

        // A null item opens the popup without choosing anything, so the enabled state of its
        // entries can be checked for the executing CV.
        popupOn("tableCv", "CV_2024_A", null);
        assertFalse(menuItem("Delete").isEnabled());
        assertFalse(menuItem("Restore CV...").isEnabled());
        // Hides the open popup so that the next popupOn opens a fresh menu.
        onEdt(() -> {
            menuItem("Delete").getParent().setVisible(false);
            return null;
        });
        popupOn("tableCv", "CV_OLD", "Delete");
        // Confirms the "Delete CV" question by pressing its Delete button.
        answer("Delete CV", null, "Delete");
        waitFor("the delete", () -> actions().contains(CV_LDN + " delete(param=CV_OLD)"));

        popupOn("tableCv", "CV_DL", "Restore CV...");
        waitFor("the restore tool", () -> runner.started("Restore CV", "CVNAME").equals("CV_DL"));
        popupOn("tableCv", "CV_2024_A", "Put to FTP...");
        waitFor("put to FTP", () -> runner.started("MO Properties", "MOACTION").equals("putToFtpServer"));
        popupOn("tableCv", "CV_2024_A", "Reload with this CV");
        // Reload both makes CV_2024_A startable on the node and starts MO Properties for a manual
        // restart.
        waitFor("the reload", () -> runner.started("MO Properties", "MOACTION").equals("manualRestart")
                && actions().contains(CV_LDN + " setStartable(param=CV_2024_A)"));
        // Clicked later, so any modal dialog the button opens does not block the test thread.
        ToolRunner.clickLater(find(NexTest.gui, JButton.class, b -> "Create CV...".equals(b.getText())));
        waitFor("create CV", () -> runner.started("MO Properties", "MOACTION").equals("create"));

        // Renames the CV MO to =9 (the trailing newline limits the match to that whole line), so
        // the next action fails and must be reported in a message naming CV_DL; the edit is then
        // undone for the later tests.
        Files.writeString(mos, Files.readString(mos).replace(CV_LDN + "\n", CV_LDN.replace("=1", "=9") + "\n"));
        Thread.sleep(1500);
        popupOn("tableCv", "CV_DL", "Set Startable");
        waitFor("the failure reported", () -> ToolRunner.messageShown("CV_DL"));
        Files.writeString(mos, Files.readString(mos).replace(CV_LDN.replace("=1", "=9") + "\n", CV_LDN + "\n"));
        Thread.sleep(1500);
    }

    @Test
    @Order(3)
    void cvTabFollowsTheCvAddedNotification() throws Exception {
        Path mos = runner.node.resolve("mos.txt");
        // Appends a CV_NEW record, after a "|", to the CV list entry that ends with the R2A
        // package. The CV_ADDED notification that follows carries the new name, and the tab must
        // reread the CVs and select that row.
        Files.writeString(mos, Files.readString(mos).replace("upgradePackageId=CXP9012345_R2A}\n",
                "upgradePackageId=CXP9012345_R2A}|{name=CV_NEW;identity=Id-N;type=standard;date=2024-06-01 10:00;"
                        + "operatorName=ops;operatorComment=new;upgradePackageId=CXP9012345_R2A}\n"));
        Thread.sleep(1500);
        send("se.elnolia.cello.emas.sm.CV_ADDED", "CV_NEW");
        waitFor("the new CV selected", () -> {
            JTable cvs = table("tableCv");
            return cvs.getSelectedRow() >= 0 && "CV_NEW".equals(cvs.getValueAt(cvs.getSelectedRow(), 0));
        });
    }

    @Test
    @Order(4)
    void upTabListsThePackagesWithStateNamesTheActiveOneAndItsTools() {
        NexTest.tab("   UP   ");
        waitFor("the UP panel notification", () -> runner.notifications.stream()
                .anyMatch(e -> e.getType().equals(GuiTestEventTypes.UP_PANEL_UPDATED)));
        JTable ups = table("tableUp");
        assertEquals(List.of("upgradePackageId", "state", "Active", "productNumber", "productRevision",
                "userLabel"), NexTest.columns(ups));
        assertEquals(List.of("CXP9012345_R2A", "UPGRADE_COMPLETED", " yes ", "CXP9012345", "R2A", "current"),
                row(ups, "CXP9012345_R2A"));
        assertEquals("INSTALL_COMPLETED", row(ups, "CXP9012345_R1A").get(1));
        assertFalse(row(ups, "CXP9012345_R1A").get(2).contains("yes"));

        popupOn("tableUp", "CXP9012345_R1A", "MO Properties");
        // The MO Properties tool is started with the package's full LDN in its LDNs property.
        waitFor("the UP tool", () -> runner.started("MO Properties", "LDNs").equals(
                "ManagedElement=1,SwManagement=1,UpgradePackage=CXP9012345_R1A"));
        ToolRunner.clickLater(find(NexTest.gui, JButton.class, b -> "Create UP...".equals(b.getText())));
        waitFor("create UP", () -> runner.launcher.getRunningApplications().stream()
                .anyMatch(a -> a instanceof StandInTool
                        && "Create UP".equals(((StandInTool) a).getProperties().getProperty("STANDIN_NAME"))));
    }

    @Test
    @Order(5)
    void upTabRefreshesWhenNexDeletesAnUpgradePackage() {
        // Deleting the package through NEX's own MO menu must also drop it from the UP tab,
        // leaving only R2A.
        NexTest.select("UpgradePackage=CXP9012345_R1A");
        NexTest.clickMenu("MO", "Delete");
        answer("Delete MO", null, "Delete");
        waitFor("the UP tab without the deleted package", () -> ToolRunner.column(table("tableUp"), 0)
                .equals(List.of("CXP9012345_R2A")));
    }

    @Test
    @Order(6)
    void tabsFollowTheNodeConnection() throws Exception {
        // While the "offline" file exists the node counts as unreachable and both tables must be
        // disabled. The edits made then change a CV's operatorComment and remove the R2A userLabel
        // line. After the file is removed, the tables must be enabled again and show the edited
        // cells: cell 7 is operatorComment and the last UP cell becomes "".
        Path offline = Files.createFile(runner.node.resolve("offline"));
        // anyTable drops the isShowing filter, so the table on the tab that is not in front can
        // also be checked.
        waitFor("the disabled tables", () -> !anyTable("tableCv").isEnabled() && !anyTable("tableUp").isEnabled());
        Path mos = runner.node.resolve("mos.txt");
        Files.writeString(mos, Files.readString(mos).replace("operatorComment=baseline", "operatorComment=offline")
                .replace("  userLabel=current\n", ""));
        Thread.sleep(1500);
        Files.delete(offline);
        waitFor("the tables read again", () -> anyTable("tableCv").isEnabled() && anyTable("tableUp").isEnabled()
                && row(anyTable("tableCv"), "CV_2024_A").get(7).equals("offline")
                && row(anyTable("tableUp"), "CXP9012345_R2A").equals(
                        List.of("CXP9012345_R2A", "UPGRADE_COMPLETED", " yes ", "CXP9012345", "R2A", "")));
    }

    @Test
    @Order(7)
    void tabsAreTornDownWhenTheViewCloses() {
        // The panels are found before the view changes, while they are still in the window.
        JPanel cvGui = find(NexTest.gui, JPanel.class, p -> "CvSweGui".equals(p.getName()));
        JPanel upGui = find(NexTest.gui, JPanel.class, p -> "UpSweGui".equals(p.getName()));
        ToolRunner.onEdt(() -> {
            // Switching the view to another one in the first combo box found must empty both
            // panels.
            find(NexTest.gui, javax.swing.JComboBox.class, c -> true).setSelectedItem("Containment (MOM based)");
            return null;
        });
        waitFor("the torn down tabs", () -> cvGui.getComponentCount() == 0 && upGui.getComponentCount() == 0);
    }

    /**
     * Waits for the row first, since the table may still be reloading, then opens the popup on
     * that row and chooses the item.
     */
    private static void popupOn(String tableName, String firstColumn, String item) {
        waitFor(firstColumn, () -> ToolRunner.column(table(tableName), 0).contains(firstColumn));
        JTable table = table(tableName);
        popup(table, rowOf(table, firstColumn), item);
    }

    /**
     * Only a showing table matches, so a table of the same name on a hidden tab is not returned.
     */
    private static JTable table(String name) {
        return find(NexTest.gui, JTable.class, t -> name.equals(t.getName()) && t.isShowing());
    }

    private static JTable anyTable(String name) {
        return find(NexTest.gui, JTable.class, t -> name.equals(t.getName()));
    }

    private static JMenuItem menuItem(String text) {
        // Searches the frame's layered pane, where a lightweight popup menu is placed, and accepts
        // only items that are showing.
        return find(NexTest.gui.getLayeredPane(), JMenuItem.class, i -> text.equals(i.getText()) && i.isShowing());
    }

    private static List<String> actions() {
        // When no NodeServices resource is running, get() throws; inside waitFor that counts as
        // "not yet".
        NodeServices nodeServices = (NodeServices) runner.launcher.getRunningResources().stream()
                .filter(r -> r instanceof NodeServices).findFirst().get();
        return nodeServices.getNode().getCmService().getActionLog();
    }

    private static void send(String type, Object userData) {
        // The test class stands as the event source, and the current time is the timestamp.
        NexEvent event = new NexEvent(type, SweTabsTest.class, System.currentTimeMillis());
        event.setUserData(userData);
        runner.launcher.sendNotification(event);
    }

    private static int rowOf(JTable table, String firstColumn) {
        // Gives -1 when no row has the text in its first column.
        return onEdt(() -> ToolRunner.column(table, 0).indexOf(firstColumn));
    }

    /**
     * Reads every cell of the first row whose first cell matches, as String.valueOf text, on the
     * event dispatch thread.
     */
    private static List<String> row(JTable table, String firstColumn) {
        return onEdt(() -> {
            List<String> cells = new ArrayList<>();
            int row = ToolRunner.column(table, 0).indexOf(firstColumn);
            for (int col = 0; col < table.getColumnCount(); col++) {
                cells.add(String.valueOf(table.getValueAt(row, col)));
            }
            return cells;
        });
    }
}
