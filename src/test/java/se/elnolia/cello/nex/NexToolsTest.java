/*
 * Starts NEX in the Hardware view with a StartTime argument and a log handler that collects NexLog
 * messages into LOGGED, then runs seven ordered tests that start other tools from NEX's menus,
 * popups and keys and send it notifications through the launcher. The tests share one runner, the
 * static NexTest.gui and NexTest's helpers, and depend on order: the subrack selected in the third
 * test is used by later ones, and running tools accumulate until the last test ends them all.
 * Started tools are checked through runner.started and the launcher's running applications, help
 * through runner.helpShown.
 */
package se.elnolia.cello.nex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.nex.NexTest.clickMenu;
import static se.elnolia.cello.nex.NexTest.rows;
import static se.elnolia.cello.nex.NexTest.select;
import static se.elnolia.cello.nex.NexTest.selectedLdn;
import static se.elnolia.cello.testsupport.ToolRunner.answer;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import se.elnolia.cello.emt.standin.StandInTool;
import se.elnolia.cello.nex.gui.Gui;
import se.elnolia.cello.nex.toolservices.NexEvent;
import se.elnolia.cello.testsupport.ToolRunner;

/** NEX starting the other tools, help and the trace log, and following the other tools' notifications. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NexToolsTest {

    private static final String SUBRACK = "ManagedElement=1,Equipment=1,Subrack=1";
    /**
     * A CopyOnWriteArrayList because the handler adds messages from NEX's threads while tests
     * stream over the list.
     */
    private static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    private static ToolRunner runner;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // The handler is added before NEX starts so startup messages are captured too.
        NexLog.logger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                LOGGED.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        runner = new ToolRunner();
        // StartTime set to the current milliseconds lets NEX measure and log its startup time,
        // checked by the first test.
        runner.start(NexTest.CONFIG, "VIEW=Hardware", "StartTime=" + System.currentTimeMillis());
        NexTest.gui = (Gui) ToolRunner.window("Element Manager");
        waitFor("the Hardware view", () -> rows().contains("Boards in service"));
    }

    @Test
    @Order(1)
    void startupTimeIsLoggedWhenTheViewHasExpanded() {
        // The message must begin with the start timer prefix and not be the variant saying the
        // time cannot be measured.
        waitFor("the startup time", () -> LOGGED.stream().anyMatch(m -> m.startsWith(NEX.START_TIMER_TRACE_PREFIX)
                && !m.contains("cannot be measured")));
    }

    @Test
    @Order(2)
    void alarmMenuOpensTheFourFaultToolsOnTheNode() {
        // Each item opens its own window, whose title must begin with the host, the node's user
        // label and the manager name.
        for (String tool : List.of("Alarm List", "Alarm Log", "Event Log", "Availability Log")) {
            clickMenu("Alarm", tool);
            JFrame frame = (JFrame) ToolRunner.window(tool);
            assertTrue(frame.getTitle().startsWith("localhost - RBS lab 1 - Element Manager - "), frame.getTitle());
        }
        JFrame alarmList = (JFrame) ToolRunner.window("Alarm List");
        JTable alarms = find(alarmList, JTable.class, t -> true);
        // The Alarm List is expected to show exactly four alarms before one is selected.
        waitFor("the Alarm List's alarms", () -> alarms.getRowCount() == 4);
        onEdt(() -> {
            // rowOf finds the Board Faulty row; Containment View from the Alarm List must then
            // bring NEX to the alarm's MO, Slot=3 of the subrack.
            int row = ToolRunner.rowOf(alarms, "Board Faulty");
            alarms.setRowSelectionInterval(row, row);
            return null;
        });
        ToolRunner.clickLater(ToolRunner.menuItem(alarmList, "Containment View"));
        waitFor("NEX at the alarm's MO", () -> (SUBRACK + ",Slot=3").equals(selectedLdn()));
    }

    @Test
    @Order(3)
    void moMenuPopupsAndToolsMenuStartTheirToolsWithTheSelectedMo() throws Exception {
        NexTest.pressKey(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK);
        answer("Open in Containment View", SUBRACK, "Go To");
        waitFor("the subrack in the containment view", () -> SUBRACK.equals(selectedLdn()));

        clickMenu("MO", "Properties");
        // runner.started returns the named property of the named started tool, here the LDN it was
        // given.
        waitFor("MO Properties", () -> runner.started("MO Properties", "LDNs").equals(SUBRACK));
        clickMenu("MO", "Search...");
        waitFor("Search MO", () -> runner.started("Search MO", "LDNs").equals(SUBRACK));
        clickMenu("MO", "Add...");
        waitFor("Add MO", () -> runner.started("Add MO", "LDNs").equals(SUBRACK));
        clickMenu("MO", "Clone...");
        // Clone starts Add MO with the selected MO as SOURCE_MO and its parent as LDNs.
        waitFor("Add MO cloning", () -> runner.started("Add MO", "SOURCE_MO").equals(SUBRACK)
                && runner.started("Add MO", "LDNs").equals("ManagedElement=1,Equipment=1"));
        assertEquals("RBS lab 1 - Element Manager", runner.started("Add MO", "MANAGER_TITLE"));
        clickMenu("Tools", "Search MO");
        // Five StandInTool applications: MO Properties, Search MO, Add MO, the cloning Add MO and
        // Search MO from the Tools menu.
        waitFor("the tool", () -> runner.launcher.getRunningApplications().stream()
                .filter(a -> a instanceof StandInTool).count() == 5);

        ToolRunner.clickLater(find(NexTest.menuItem("MO", "Open In"), JMenuItem.class,
                i -> "Containment View".equals(i.getText())));
        // Open In > Containment View reuses the running NEX, which logs the LDN it was given.
        waitFor("NEX reused", () -> LOGGED.stream().anyMatch(m -> m.contains("Reusing NEX. LDN is:" + SUBRACK)));
        waitFor("the subrack selected again", () -> SUBRACK.equals(selectedLdn()));

        select("Subrack=1");
        NexTest.clickPopup("Properties");
        // The popup's Properties adds a sixth StandInTool.
        waitFor("the popup's MO Properties", () -> runner.launcher.getRunningApplications().stream()
                .filter(a -> a instanceof StandInTool).count() == 6);

        ToolRunner.clickLater(NexTest.menuItem("View", "Add Attribute Column..."));
        answer("Add Attribute Column", "userLabel", "Add");
        NexTest.tab("Table");
        JTable table = find(NexTest.gui, JTable.class, t -> "table2".equals(t.getName()));
        waitFor("the column", () -> NexTest.columns(table).contains("userLabel"));
        // A right-button press and release on the userLabel cell of the selected row opens the
        // cell popup; getColumnIndex throws if the column is missing, which is why the column was
        // waited for first.
        onEdt(() -> {
            int row = table.getSelectedRow();
            Rectangle cell = table.getCellRect(row, table.getColumnModel().getColumnIndex("userLabel"), true);
            MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3);
            for (MouseListener listener : table.getMouseListeners()) {
                listener.mousePressed(press);
                listener.mouseReleased(press);
            }
            return null;
        });
        ToolRunner.clickLater(find(NexTest.gui.getLayeredPane(), JMenuItem.class,
                i -> "Open Table Cell".equals(i.getText())));
        // Open Table Cell passes the clicked column as SELECTED_ATTRIBUTES to MO Properties.
        waitFor("MO Properties on the cell", () -> runner.started("MO Properties", "SELECTED_ATTRIBUTES").equals(
                "userLabel"));
    }

    @Test
    @Order(4)
    void helpMenusShowTheHelpAndTheAbout() {
        select("Subrack=1");
        clickMenu("MO", "Help");
        // Each help entry is checked by a substring of what the help service last showed.
        waitFor("help on the class", () -> runner.helpShown().contains("Document: class Subrack"));
        clickMenu("Help", "On Window");
        waitFor("help on the window", () -> runner.helpShown().contains("Section: MainWindowHelp"));
        clickMenu("Help", "System Library");
        waitFor("the library", () -> runner.helpShown().contains("Document: System Library"));
        clickMenu("Help", "Using Help");
        waitFor("using help", () -> runner.helpShown().equals("Using Help"));
        clickMenu("Help", "About Element Manager");
        waitFor("about", () -> runner.helpShown().contains("XSD Schema: ViewSchema_1.0.xsd")
                && runner.helpShown().contains("/cello/emas/nexcfg.xml"));
    }

    @Test
    @Order(5)
    void shiftF9StartsTheTraceLogAndTheIndicatorFollowsIt() {
        NexTest.pressKey(KeyEvent.VK_F9, InputEvent.SHIFT_DOWN_MASK);
        JFrame traceLog = (JFrame) ToolRunner.window("EM Trace Log - se.elnolia.cello.nex");
        // The trace indicator is found as the status field that is 6 columns wide.
        JTextField indicator = find(NexTest.gui, JTextField.class, f -> f.getColumns() == 6);
        // The first check box of the trace log window switches tracing; the indicator shows Trace
        // On while on and is empty when off.
        ToolRunner.clickLater(find(traceLog, JCheckBox.class, b -> true));
        waitFor("trace on", () -> "Trace On".equals(indicator.getText()));
        ToolRunner.clickLater(find(traceLog, JCheckBox.class, b -> true));
        waitFor("trace off", () -> indicator.getText().isEmpty());
    }

    @Test
    @Order(6)
    void notificationsSelectAddedMosAndRemoveDeletedOnes() throws Exception {
        String slot = SUBRACK + ",Slot=5";
        Path mos = runner.node.resolve("mos.txt");
        // Appends Slot=5 with one attribute line to the node data so an MO with that LDN exists.
        Files.writeString(mos, Files.readString(mos) + slot + "\n  userLabel=Slot 5\n");
        Thread.sleep(1500);
        NexTest.expand("Subrack=1");
        // subrackChildren reads the tree model, so it works regardless of which rows are visible.
        waitFor("the subrack's slots", () -> subrackChildren().containsAll(List.of("Slot=1", "Slot=2", "Slot=3")));
        // MO_ADDED with a single LDN makes NEX select that MO.
        send("se.elnolia.cello.emt.moadd.MO_ADDED", slot);
        waitFor("the added MO selected", () -> slot.equals(selectedLdn()));
        send("se.elnolia.cello.nex.MO_DELETED", slot);
        waitFor("the deleted MO removed", () -> !rows().contains("Slot=5"));
        // UP_DELETED carries an array of LDNs; after it only Slot=3 remains, Slot=5 having been
        // removed just before.
        send("se.elnolia.cello.emas.sm.UP_DELETED", new String[] { SUBRACK + ",Slot=1", SUBRACK + ",Slot=2" });
        waitFor("the deleted MOs removed", () -> subrackChildren().equals(List.of("Slot=3")));
    }

    @Test
    @Order(7)
    void exitAllEndsEveryToolOnTheNode() {
        // More than one application must be running so Exit All has others to end.
        assertTrue(runner.launcher.getRunningApplications().size() > 1);
        clickMenu("File", "Exit");
        answer("Confirm Exit", null, "Exit All");
        waitFor("every tool ended", () -> runner.launcher.getRunningApplications().isEmpty()
                && !NexTest.gui.isDisplayable());
    }

    /**
     * Walks the model from the root through Equipment=1 and then Subrack=1 by child text; a name
     * not found leaves the walk at the previous level, and where names repeat the last match wins.
     */
    private static List<String> subrackChildren() {
        javax.swing.tree.TreeModel model = NexTest.tree().getModel();
        Object node = model.getRoot();
        for (String name : List.of("Equipment=1", "Subrack=1")) {
            Object parent = node;
            for (int i = 0; i < model.getChildCount(parent); i++) {
                if (name.equals(String.valueOf(model.getChild(parent, i)))) {
                    node = model.getChild(parent, i);
                }
            }
        }
        List<String> children = new java.util.ArrayList<>();
        for (int i = 0; i < model.getChildCount(node); i++) {
            children.add(String.valueOf(model.getChild(node, i)));
        }
        return children;
    }

    /**
     * Wraps the LDN or LDN array as user data of a NexEvent with this class as source and the
     * current time, and sends it through the launcher as another tool would.
     */
    private static void send(String type, Object ldns) {
        NexEvent event = new NexEvent(type, NexToolsTest.class, System.currentTimeMillis());
        event.setUserData(ldns);
        runner.launcher.sendNotification(event);
    }
}
