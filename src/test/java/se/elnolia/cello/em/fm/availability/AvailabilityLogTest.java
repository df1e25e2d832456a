/*
 * Drives the Availability Log window through ToolRunner, which starts the tool from its launcher
 * config, and checks the table against the node's log of five records. Each test calls start
 * first, which fills frame and table. The helpers serviceColour and rowOf read that table, so they
 * only work after start. Swing is touched only through onEdt or clickLater, and waitFor polls
 * until the tool's background loading has caught up. After each test closeAll shuts every window,
 * so the next test finds only its own.
 */
package se.elnolia.cello.em.fm.availability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.testsupport.ToolRunner.clickLater;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.menuItem;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.helpservice.HelpService;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogImpl;
import se.elnolia.cello.testsupport.ToolRunner;

/** The Availability Log as the launcher starts it on the stand-in node. */
class AvailabilityLogTest {

    /**
     * Launcher configuration resource passed to ToolRunner.start; every tool instance in this
     * class is started from it.
     */
    private static final String CONFIG = "/cello/emas/availlogcfg.xml";

    /**
     * In the file-reading test a new runner is made after each closeAll, before the next start.
     */
    private ToolRunner runner = new ToolRunner();
    private JFrame frame;
    private JTable table;

    @AfterEach
    void close() {
        ToolRunner.closeAll();
    }

    /**
     * keyValues are passed on as launch arguments such as OPEN_LOG_FILE=path. The frame is found
     * by its title, and the table is the first JTable found, since the predicate accepts any.
     */
    private void start(String... keyValues) throws Exception {
        runner.start(CONFIG, keyValues);
        frame = (JFrame) ToolRunner.window("Availability Log");
        table = find(frame, JTable.class, t -> true);
    }

    @Test
    void fetchesTheNodesLogOverSftpAndShowsItsColumnsAndServiceColours() throws Exception {
        start();
        // Rows arrive after the window is shown, so the test polls for all five before it reads
        // the column names.
        waitFor("the log", () -> table.getRowCount() == 5);
        List<String> columns = onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < table.getColumnCount(); i++) {
                names.add(table.getColumnName(i));
            }
            return names;
        });
        assertEquals(List.of("LogRecord", "Service", "Time", "Type", "Reason", "AdditionalInfo", "Board",
                "Prog/Hardware", "ConfigurationVersion", "UpgradePackage"), columns);
        // The colour comes from the renderer as prepared for the Service cell, so the test checks
        // what the table paints and not only the model value.
        assertEquals(Color.green, onEdt(() -> serviceColour("IN")));
        assertEquals(Color.red, onEdt(() -> serviceColour("OUT")));
        assertEquals(Color.yellow, onEdt(() -> serviceColour("PART")));
    }

    @Test
    void readsALocalFileAnExportedFileAndRefusesAnyOther() throws Exception {
        // runner.node is the node's directory; pointing OPEN_LOG_FILE at its XML log makes the
        // tool read this local file.
        Path sample = runner.node.resolve("c/logfiles/availability/CELLO_AVAILABILITY2_LOG.xml");
        start("OPEN_LOG_FILE=" + sample);
        waitFor("the local log", () -> table.getRowCount() == 5);
        // The export goes to a temp file chosen through the file dialog. A non-zero length is the
        // sign that writing has finished.
        File export = File.createTempFile("availability", ".csv");
        clickLater(menuItem(frame, "Export..."));
        ToolRunner.chooseFile(export);
        waitFor("the export", () -> export.length() > 0);
        ToolRunner.closeAll();

        // The exported CSV is read back as a new source. Column 4, Reason, of the OUT record must
        // survive the round trip.
        runner = new ToolRunner();
        start("OPEN_LOG_FILE=" + export);
        waitFor("the exported log", () -> table.getRowCount() == 5);
        assertEquals("ShutDownCommand", onEdt(() -> table.getValueAt(rowOf("OUT"), 4)));
        ToolRunner.closeAll();

        // A plain text file is neither XML nor CSV. The loop scans every showing window for a
        // MessageDialogImpl whose text mentions valid XML or CSV.
        Path other = Files.writeString(Files.createTempFile("other", ".txt"), "not a log\n");
        runner = new ToolRunner();
        start("OPEN_LOG_FILE=" + other);
        waitFor("the error dialog", () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof MessageDialogImpl
                        && ((MessageDialogImpl) window).getMessageText().contains("valid XML or CSV")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    void fileOpenStartsASecondAvailabilityLogOnTheChosenFile() throws Exception {
        start();
        waitFor("the log", () -> table.getRowCount() == 5);
        clickLater(menuItem(frame, "Open..."));
        ToolRunner.chooseFile(runner.node.resolve("c/logfiles/availability/CELLO_AVAILABILITY2_LOG.xml").toFile());
        // Open... leaves the first tool running: the launcher must list two applications, and the
        // new frame is titled with the chosen file's name.
        waitFor("the second tool", () -> runner.launcher.getRunningApplications().size() == 2);
        JFrame second = (JFrame) ToolRunner.window("CELLO_AVAILABILITY2_LOG.xml");
        JTable secondTable = find(second, JTable.class, t -> true);
        waitFor("the second tool's log", () -> secondTable.getRowCount() == 5);
    }

    @Test
    void filtersSortsShowsDetailsRefreshesHelpsAndCloses() throws Exception {
        start();
        waitFor("the log", () -> table.getRowCount() == 5);
        // The text filter "shutdown" keeps one of five records. Clearing the text and unchecking
        // PlugInUnitEvent and Non Events keeps three, and Show All restores all five.
        onEdt(() -> {
            find(frame, JTextField.class, f -> true).setText("shutdown");
            return null;
        });
        clickLater(find(frame, JButton.class, b -> "Filter".equals(b.getText())));
        waitFor("the text filter", () -> table.getRowCount() == 1);
        onEdt(() -> {
            find(frame, JTextField.class, f -> true).setText("");
            find(frame, JCheckBox.class, b -> "PlugInUnitEvent".equals(b.getText())).setSelected(false);
            find(frame, JCheckBox.class, b -> "Non Events".equals(b.getText())).setSelected(false);
            return null;
        });
        clickLater(find(frame, JButton.class, b -> "Filter".equals(b.getText())));
        waitFor("the type filter", () -> table.getRowCount() == 3);
        clickLater(find(frame, JButton.class, b -> "Show All".equals(b.getText())));
        waitFor("all records", () -> table.getRowCount() == 5);

        // Two clicks on the Reason header sort it ascending, then descending. Ascending must equal
        // natural string order, and descending must end with the smallest value at index 4.
        ToolRunner.clickHeader(table, 4);
        List<String> ascending = ToolRunner.column(table, 4);
        ToolRunner.clickHeader(table, 4);
        List<String> descending = ToolRunner.column(table, 4);
        List<String> sorted = new ArrayList<>(ascending);
        sorted.sort(null);
        assertEquals(sorted, ascending);
        assertEquals(sorted.get(0), descending.get(4));

        // Selecting the OUT row and choosing Show Event Details should open a window titled
        // Details LogRecord 2 whose message contains GPB53.
        onEdt(() -> {
            int row = rowOf("OUT");
            table.setRowSelectionInterval(row, row);
            return null;
        });
        clickLater(menuItem(frame, "Show Event Details"));
        Window details = ToolRunner.window("Details LogRecord 2");
        assertTrue(String.valueOf(find(details, JOptionPane.class, p -> true).getMessage()).contains("GPB53"));

        Path log = runner.node.resolve("c/logfiles/availability/CELLO_AVAILABILITY2_LOG.xml");
        // Removing record 5 from the node's log with a non-greedy dotall regex, then pressing
        // Refresh, must bring the table down to four rows, so Refresh rereads the file.
        Files.writeString(log, Files.readString(log).replaceFirst("(?s)<LogRecord number=\"5\">.*?</LogRecord>", ""));
        clickLater(find(frame, JButton.class, b -> "Refresh".equals(b.getText())));
        waitFor("the refreshed log", () -> table.getRowCount() == 4);

        // Help must register a HelpService with the launcher whose last shown text names the
        // NodeLogTool section. Close must both drop the AvailabilityLog from the running
        // applications and hide the frame.
        clickLater(find(frame, JButton.class, b -> "Help".equals(b.getText())));
        waitFor("help", () -> runner.launcher.getRunningResources().stream().anyMatch(r -> r instanceof HelpService
                && ((HelpService) r).getLastShown().contains("Section: NodeLogTool")));
        clickLater(find(frame, JButton.class, b -> "Close".equals(b.getText())));
        waitFor("the closed tool", () -> runner.launcher.getRunningApplications().stream()
                .noneMatch(app -> app instanceof AvailabilityLog) && !frame.isShowing());
    }

    /**
     * Finds the first row with the given service and returns the background the renderer produces
     * for column 1 of that row.
     */
    private Color serviceColour(String service) {
        int row = rowOf(service);
        return table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getBackground();
    }

    /**
     * Linear scan over view rows, comparing String.valueOf of column 1 so that non-String service
     * values still match. Returns the first matching view index, or -1 if none matches. Indexes
     * are view rows, so they agree with the current sorting and filtering.
     */
    private int rowOf(String service) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (service.equals(String.valueOf(table.getValueAt(row, 1)))) {
                return row;
            }
        }
        return -1;
    }

}
