/*
 * Starts the alarm list through ToolRunner from its launcher configuration and waits until its
 * table shows the four alarms of the node's alarms.txt. Each test then drives the window as a user
 * would: clickLater for menu items, waitFor to poll for the result, and onEdt to read Swing state
 * on the event thread. Tests rewrite alarms.txt to make the tool pick up new, changed, cleared and
 * vanished alarms. They check the table, counters, sound logging, filter, sorting, details, help,
 * notifications, export and closing. Exceptions escaping any thread are collected, and the export
 * test checks at its end that there were none.
 */
package se.elnolia.cello.em.fm.alarmlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.testsupport.ToolRunner.clickLater;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.menuItem;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.standin.StandInTool;
import se.elnolia.cello.testsupport.ToolRunner;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.utils.EmLogger;

/** The Alarm List as the launcher starts it on the stand-in node. */
class AlarmListTest {

    /**
     * Copy-on-write because the default handler may add from any thread while the test thread
     * reads.
     */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private ToolRunner runner;
    private Launchable alarmList;
    private JFrame frame;
    private JTable table;

    @BeforeEach
    void start() throws Exception {
        // Installed before the tool starts, so exceptions thrown during start-up are also
        // collected; close() removes the handler again.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        runner = new ToolRunner();
        alarmList = runner.start("/cello/emas/alarmlistcfg.xml");
        frame = (JFrame) ToolRunner.window("Alarm List");
        // The predicate accepts any table, so the first JTable found in the frame is used.
        table = find(frame, JTable.class, t -> true);
        // Every test counts from these four rows.
        waitFor("the alarms", () -> table.getRowCount() == 4);
    }

    @AfterEach
    void close() {
        // Closes every window, so the next test's start builds a new instance. While one is open,
        // start returns the same Launchable, as exportsHelpsClosesAndIsReused checks.
        ToolRunner.closeAll();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    void windowListsTheNodesAlarmsWithTheirCounts() {
        // Column names are read on the event thread, like all other Swing state here.
        List<String> columns = onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < table.getColumnCount(); i++) {
                names.add(table.getColumnName(i));
            }
            return names;
        });
        assertEquals(List.of("Severity", "Event Type", "Time", "MO Instance", "Probable Cause",
                "Specific Problem", "Additional Text"), columns);
        // The background colour rendered in the Severity cell: red for Critical, yellow for Minor.
        assertEquals(Color.red, onEdt(() -> severityColour("Critical")));
        assertEquals(Color.yellow, onEdt(() -> severityColour("Minor")));
        assertEquals("1", label("summaryCriticalCounter").getText());
        assertEquals("0", label("summaryIndeterminateCounter").getText());
        // The [4/4] label matches the four rows waited for in start().
        find(frame, JLabel.class, l -> "[4/4]".equals(l.getText()));
        find(frame, JLabel.class, l -> l.getText() != null && l.getText().contains(System.getProperty("user.name")));
    }

    @Test
    void followsNewChangedAndClearedAlarmsAndALostSubscription() throws Exception {
        Path alarms = runner.node.resolve("alarms.txt");
        List<String> lines = Files.readAllLines(alarms);
        List<String> changed = new ArrayList<>(lines);
        // Removes alarm 1003, changes the second field of 1004 from 5 to 2, and adds 1005. One row
        // removed and one added keeps the count at 4 while the counters change.
        changed.removeIf(line -> line.startsWith("1003;"));
        changed.replaceAll(line -> line.startsWith("1004;") ? line.replace("1004;5;", "1004;2;") : line);
        changed.add("1005;3;x1;351;ManagedElement=1,TransportNetwork=1,EthernetLink=1;Link Failure;Down;"
                + "2024-01-15T12:00:00Z;");
        Files.write(alarms, changed);
        waitFor("the changes", () -> label("summaryCriticalCounter").getText().equals("2")
                && label("summaryMajorCounter").getText().equals("2") && table.getRowCount() == 4
                && label("summaryMinorCounter").getText().equals("0"));

        // Deleting the file must empty the table. Restoring it brings back four rows, and keeping
        // only its first two lines leaves one row.
        Files.delete(alarms);
        waitFor("the lost alarm list", () -> table.getRowCount() == 0);
        Files.write(alarms, lines);
        waitFor("the rebuilt alarm list", () -> table.getRowCount() == 4);
        Files.write(alarms, lines.subList(0, 2));
        waitFor("the new subscription", () -> table.getRowCount() == 1);
    }

    @Test
    void soundBeepsForANewCriticalCommunicationsAlarmAlsoWhenTurnedOffAndOnAfterABeep() throws Exception {
        List<String> beeps = new CopyOnWriteArrayList<>();
        // A beep is observed through the log message at FINE rather than through audio.
        Logger logger = EmLogger.TROUBLE_SHOOTING.getLogger();
        logger.setLevel(Level.FINE);
        // Records only messages containing the beep text. publish may run on the tool's threads,
        // hence the copy-on-write list.
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().contains("there should be a beeeeeep")) {
                    beeps.add(record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Path alarms = runner.node.resolve("alarms.txt");
        // clickLater returns before the click is handled, so the state is polled before going on.
        clickLater(menuItem(frame, "Sound"));
        waitFor("the sound on", () -> menuItem(frame, "Sound").isSelected());
        // Appending one new alarm must produce exactly one beep.
        Files.writeString(alarms, "1005;2;x1;351;ManagedElement=1;Link Failure;Down;2024-01-15T12:00:00Z;\n",
                StandardOpenOption.APPEND);
        waitFor("the beep", () -> beeps.size() == 1);
        // Turning sound off and on again must still beep for the next new alarm, 1006, making two.
        clickLater(menuItem(frame, "Sound"));
        waitFor("the sound off", () -> !menuItem(frame, "Sound").isSelected());
        clickLater(menuItem(frame, "Sound"));
        waitFor("the sound on again", () -> menuItem(frame, "Sound").isSelected());
        Files.writeString(alarms, "1006;2;x1;351;ManagedElement=1;Link Failure;Down;2024-01-15T12:01:00Z;\n",
                StandardOpenOption.APPEND);
        waitFor("the second beep", () -> beeps.size() == 2);
    }

    @Test
    void filtersByAlarmTypeRefreshesAndSortsBothWays() {
        // The Equipment alarm item toggles a filter: the first click leaves 3 rows and the second
        // restores all 4.
        clickLater(menuItem(frame, "Equipment alarm"));
        waitFor("the filter", () -> table.getRowCount() == 3);
        clickLater(menuItem(frame, "Equipment alarm"));
        waitFor("no filter", () -> table.getRowCount() == 4);
        clickLater(menuItem(frame, "Refresh"));
        waitFor("the refreshed list", () -> table.getRowCount() == 4);

        // The first header click must sort the column ascending and the second descending. Both
        // readings of column 4 are compared with a natural string sort and its reverse.
        ToolRunner.clickHeader(table, onEdt(() -> table.getColumnModel().getColumnIndex("Probable Cause")));
        List<String> ascending = ToolRunner.column(table, 4);
        ToolRunner.clickHeader(table, onEdt(() -> table.getColumnModel().getColumnIndex("Probable Cause")));
        List<String> descending = ToolRunner.column(table, 4);
        List<String> sorted = new ArrayList<>(ascending);
        sorted.sort(null);
        assertEquals(sorted, ascending);
        List<String> reversed = new ArrayList<>(ascending);
        java.util.Collections.reverse(reversed);
        assertEquals(reversed, descending);
        // Expects the value 9999 among the Probable Cause cells.
        assertTrue(ascending.contains("9999"), ascending.toString());
    }

    @Test
    void selectedAlarmHasDetailsOpenInHelpAndItsNotification() throws Exception {
        int row = onEdt(() -> ToolRunner.rowOf(table, "Board Faulty"));
        // Taken before the click, so a notification sent earlier cannot satisfy the wait.
        long clicked = System.currentTimeMillis();
        clickRow(row);
        waitFor("the alarm selected notification", () -> runner.notifications.stream()
                .anyMatch(e -> e.getType().equals("se.elnolia.cello.em.fm.alarmlist.ALARM_SELECTED")
                        && ((Properties) e.getUserData()).getProperty("ALARM_ID").equals("1001")
                        && e.getTimestamp() >= clicked));
        assertEquals(null, onEdt(() -> {
            // The pointer is moved 5 pixels below the last row (row count × row height + 5).
            // Outside every row the table shows no tooltip.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 5,
                    table.getRowCount() * table.getRowHeight() + 5, 0, false));
            return table.getToolTipText();
        }));

        clickLater(menuItem(frame, "Details"));
        JEditorPane details = find(ToolRunner.window("Details"), JEditorPane.class, pane -> true);
        // The Details window's editor pane must show both the problem text and the alarm's MO.
        waitFor("the details", () -> details.getText().contains("Board not responding"));
        assertTrue(details.getText().contains("ManagedElement=1,Equipment=1,Subrack=1,Slot=3"));

        clickLater(menuItem(frame, "MO Properties"));
        // MO Properties must launch a tool whose LDNs property is the selected alarm's MO.
        waitFor("the hyper tool", () -> runner.launcher.getRunningApplications().stream()
                .anyMatch(tool -> tool instanceof StandInTool && "ManagedElement=1,Equipment=1,Subrack=1,Slot=3"
                        .equals(((StandInTool) tool).getProperties().getProperty("LDNs"))));

        clickLater(menuItem(frame, "Help on Alarm"));
        waitFor("help on the alarm", () -> runner.helpShown().contains("Document: Board Faulty"));
        // Passes once a showing label with both an icon and a tooltip exists in the frame.
        waitFor("the alarm suppression indicator of NodeBFunction=1", () -> !ToolRunner.findAll(frame, JLabel.class,
                l -> l.getIcon() != null && l.getToolTipText() != null && l.isShowing()).isEmpty());
    }

    @Test
    void exportsHelpsClosesAndIsReused() throws Exception {
        File export = File.createTempFile("alarms", ".txt");
        clickLater(menuItem(frame, "Export..."));
        ToolRunner.chooseFile(export);
        waitFor("the export", () -> export.length() > 0);
        List<String> lines = Files.readAllLines(export.toPath());
        // One header line plus the four alarms.
        assertEquals(5, lines.size());
        assertTrue(lines.get(0).startsWith("alarmId;perceivedSeverity;eventType;"), lines.get(0));
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("1001;Critical;Equipment alarm;")
                && line.contains(";userLabel: Slot 3")), lines.toString());

        clickLater(menuItem(frame, "On Window"));
        waitFor("help on the window", () -> runner.helpShown().contains("Section: AlarmList"));
        clickLater(menuItem(frame, "About Alarm List"));
        waitFor("about", () -> runner.helpShown().contains("/cello/emas/alarmlistcfg.xml"));

        // Starting the same configuration while the window is open returns the running instance.
        assertSame(alarmList, runner.start("/cello/emas/alarmlistcfg.xml"));
        clickLater(menuItem(frame, "Close"));
        waitFor("the closed window", () -> !frame.isDisplayable());
        assertTrue(runner.launcher.getRunningApplications().stream().noneMatch(a -> a == alarmList));
        // Writing alarms after the close, then waiting 1.5 s, gives any subscription left running
        // time to fail; no exception may escape.
        Files.write(runner.node.resolve("alarms.txt"), List.of(
                "1006;2;x1;351;ManagedElement=1;Link Failure;Down;2024-01-15T12:00:00Z;"));
        Thread.sleep(1500);
        assertEquals(List.of(), uncaught);
    }

    private JLabel label(String name) {
        // Labels are found by component name, not by their text.
        return find(frame, JLabel.class, l -> name.equals(l.getName()));
    }

    private Color severityColour(String severity) {
        int row = ToolRunner.rowOf(table, severity);
        // prepareRenderer applies the renderer for column 0 of that row, so the background is the
        // colour the user would see.
        Component cell = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
        return cell.getBackground();
    }

    private void clickRow(int row) {
        onEdt(() -> {
            Rectangle rect = table.getCellRect(row, 1, true);
            // A single left click dispatched 5 pixels inside the cell of column 1. It returns null
            // only because onEdt expects a value.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    rect.x + 5, rect.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }
}
