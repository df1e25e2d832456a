/*
 * Starts the Alarm Log and the Event Log through their launcher configs and works them as a user
 * would. The node's logfiles directory supplies the records, and tests edit or delete those files
 * to check refresh, error dialogs and counters. start makes a fresh ToolRunner, keeps the frame
 * and table, and returns the Launchable so a later start can be compared with it. Loops run the
 * same steps on both tools and close all windows between them.
 */
package se.elnolia.cello.em.fm.logs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.testsupport.ToolRunner.clickLater;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.menuItem;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.testsupport.ToolRunner;
import se.elnolia.security.launcher.Launchable;

/** The Alarm Log and the Event Log as the launcher starts them on the stand-in node. */
class AlarmLogAndEventLogTest {

    private static final String ALARM_LOG = "/cello/emas/alarmlogcfg.xml";
    private static final String EVENT_LOG = "/cello/emas/eventlogcfg.xml";

    /**
     * runner, frame and table are set by start and always refer to the tool started last.
     */
    private ToolRunner runner;
    private JFrame frame;
    private JTable table;

    @AfterEach
    void close() {
        ToolRunner.closeAll();
    }

    private Launchable start(String config, String title) throws Exception {
        runner = new ToolRunner();
        Launchable tool = runner.start(config);
        frame = (JFrame) ToolRunner.window(title);
        table = find(frame, JTable.class, t -> true);
        return tool;
    }

    @Test
    void fetchesParsesAndShowsTheNodesLogs() throws Exception {
        // The alarm log shows three rows in seven columns. The find calls look for a "[3]" count
        // label and a label named changedValue with some text.
        start(ALARM_LOG, "Alarm Log");
        waitFor("the alarm log", () -> table.getRowCount() == 3);
        assertEquals(7, table.getColumnCount());
        find(frame, JLabel.class, l -> "[3]".equals(l.getText()));
        find(frame, JLabel.class, l -> "changedValue".equals(l.getName()) && !l.getText().isEmpty());

        start(EVENT_LOG, "Event Log");
        waitFor("the event log", () -> table.getRowCount() == 3);
        assertEquals(List.of("Time", "Event Type", "Specific Event"), List.of(table.getColumnName(0),
                table.getColumnName(1), table.getColumnName(2)));
        find(frame, JLabel.class, l -> "[3]".equals(l.getText()));
    }

    @Test
    void reportsABadRecordAndAMissingLog() throws Exception {
        start(ALARM_LOG, "Alarm Log");
        waitFor("the alarm log", () -> table.getRowCount() == 3);
        // Three rows load, yet an Error in XML file message is still expected. So a bad record is
        // reported while the good ones are shown.
        waitFor("the bad record's dialog", () -> ToolRunner.messageShown("Error in XML file"));
        ToolRunner.closeAll();
        start(EVENT_LOG, "Event Log");
        waitFor("the event log", () -> table.getRowCount() == 3);
        waitFor("the bad record's dialog", () -> ToolRunner.messageShown("Error in XML file"));
        ToolRunner.closeAll();

        runner = new ToolRunner();
        // With both files deleted, the alarm log reports a failed read and the event log reports
        // File not found. Each window stays showing.
        Files.delete(runner.node.resolve("logfiles/alarm_log.xml"));
        Files.delete(runner.node.resolve("logfiles/event_log.xml"));
        runner.start(ALARM_LOG);
        waitFor("the missing alarm log's dialog", () -> ToolRunner.messageShown("Failed to read file from the node"));
        assertTrue(ToolRunner.window("Alarm Log").isShowing());
        runner.start(EVENT_LOG);
        waitFor("the missing event log's dialog", () -> ToolRunner.messageShown("File not found"));
        assertTrue(ToolRunner.window("Event Log").isShowing());
    }

    @Test
    void refreshesSortsAndShowsDetails() throws Exception {
        for (String[] tool : new String[][] { { ALARM_LOG, "Alarm Log", "alarm_log.xml", "Link restored" },
                { EVENT_LOG, "Event Log", "event_log.xml", "Board inserted" } }) {
            start(tool[0], tool[1]);
            waitFor("the log", () -> table.getRowCount() == 3);
            Path log = runner.node.resolve("logfiles/" + tool[2]);
            // Cutting record 1 from the file and choosing Refresh must leave two rows.
            Files.writeString(log, Files.readString(log).replaceFirst("(?s)<LogRecord number=\"1\">.*?</LogRecord>", ""));
            clickLater(menuItem(frame, "Refresh"));
            waitFor("the refreshed log", () -> table.getRowCount() == 2);

            // With two rows, the value first after the ascending click must come second after the
            // descending click.
            ToolRunner.clickHeader(table, 2);
            String first = onEdt(() -> String.valueOf(table.getValueAt(0, 2)));
            ToolRunner.clickHeader(table, 2);
            assertEquals(first, onEdt(() -> String.valueOf(table.getValueAt(1, 2))));

            // Right-clicking the row that holds the tool's known text opens the popup. Details
            // should show an editor pane containing that text, and for the alarm log also the
            // correlated notification id 1000.
            int row = onEdt(() -> ToolRunner.rowOf(table, tool[3]));
            clickRow(row, MouseEvent.BUTTON3);
            JPopupMenu popup = find(frame.getLayeredPane(), JPopupMenu.class, p -> true);
            clickLater(find(popup, JMenuItem.class, item -> "Details".equals(item.getText())));
            JEditorPane details = find(ToolRunner.window("Details"), JEditorPane.class, pane -> true);
            waitFor("the details", () -> details.getText().contains(tool[3]));
            if (tool[0].equals(ALARM_LOG)) {
                assertTrue(details.getText().contains("notificationID: 1000"), details.getText());
                // Deleting the file and refreshing must bring up the read-failure dialog and
                // exactly one "[0]" label, so the count is reset rather than kept.
                Files.delete(log);
                clickLater(menuItem(frame, "Refresh"));
                waitFor("the failed refresh's dialog", () -> ToolRunner.messageShown("Failed to read file from the node"));
                waitFor("no alarms counted", () -> onEdt(() -> ToolRunner.findAll(frame, JLabel.class,
                        l -> "[0]".equals(l.getText())).size() == 1));
            }
            ToolRunner.closeAll();
        }
    }

    @Test
    void exportsHelpsClosesAndIsReused() throws Exception {
        // Each entry holds the config, the window title, the help section and the expected start
        // of the export's first line.
        for (String[] tool : new String[][] { { ALARM_LOG, "Alarm Log", "AlarmLog", "alarmId;" },
                { EVENT_LOG, "Event Log", "EventLog", "eventTime;" } }) {
            Launchable launched = start(tool[0], tool[1]);
            waitFor("the log", () -> table.getRowCount() == 3);
            File export = File.createTempFile("log", ".txt");
            clickLater(menuItem(frame, "Export..."));
            ToolRunner.chooseFile(export);
            waitFor("the export", () -> export.length() > 0);
            List<String> lines = Files.readAllLines(export.toPath());
            // Four lines: the header line plus the three records.
            assertEquals(4, lines.size());
            assertTrue(lines.get(0).startsWith(tool[3]), lines.get(0));

            // After help on the window, starting the same config again must return the same
            // Launchable. Close must dispose the frame and leave no running applications.
            clickLater(menuItem(frame, "On Window"));
            waitFor("help on the window", () -> runner.helpShown().contains("Section: " + tool[2]));
            assertSame(launched, runner.start(tool[0]));
            clickLater(menuItem(frame, "Close"));
            waitFor("the closed window", () -> !frame.isDisplayable());
            assertTrue(runner.launcher.getRunningApplications().isEmpty());
        }
    }

    /**
     * Dispatches a synthetic MOUSE_CLICKED on the event thread, 5 pixels inside the cell in column
     * 1. The right button also gets BUTTON3_DOWN_MASK.
     */
    private void clickRow(int row, int button) {
        onEdt(() -> {
            Rectangle rect = table.getCellRect(row, 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : 0, rect.x + 5, rect.y + 5, 1,
                    false, button));
            return null;
        });
    }
}
