/*
 * Drives NEX opened straight into the Licensing view through four ordered tests that share one
 * ToolRunner and the static NexTest.gui window. start uses a fresh temporary home, starts NEX with
 * VIEW=Licensing and waits until the tree shows LicenseStates=1. The @Order sequence matters: the
 * first test waits for both tab notifications before any tab is read, the third test leaves edited
 * node data behind, and the last switches the view away. The helpers table, row and started read
 * Swing state on the event thread through onEdt, or count tools running in the launcher.
 */
package se.elnolia.cello.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.nex.NexTest.rows;
import static se.elnolia.cello.testsupport.ToolRunner.find;
import static se.elnolia.cello.testsupport.ToolRunner.onEdt;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import se.elnolia.cello.emt.helpservice.HelpService;
import se.elnolia.cello.emt.standin.StandInTool;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.nex.NexTest;
import se.elnolia.cello.nex.gui.Gui;
import se.elnolia.cello.testsupport.ToolRunner;

/** The Capacities and Features tabs that NEX shows in the sample node's Licensing view. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LicensingTabsTest {

    /**
     * Both capacity rows expect this same LDN in their MO column, and the MO Properties tools
     * started from the tab are matched against it by their LDNs property.
     */
    private static final String CAPACITY_MO = "ManagedElement=1,SystemFunctions=1,Licensing=1,CapacityLicense=Channels";

    private static ToolRunner runner;

    @BeforeAll
    static void start() throws Exception {
        // A new temporary directory as user.home keeps preference and view files that NEX writes
        // away from the real home and apart for each test class.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        runner = new ToolRunner();
        runner.start(NexTest.CONFIG, "VIEW=Licensing");
        // The NexTest helpers (tab, rows, columns, popup) all search the static NexTest.gui, so it
        // must point at this runner's window before they are used.
        NexTest.gui = (Gui) ToolRunner.window("Element Manager");
        waitFor("the Licensing view", () -> rows().contains("LicenseStates=1"));
    }

    @Test
    @Order(1)
    void capacitiesListTheCapacityRecordsWithTheirStates() {
        // Tab contents are read only after both the Capacities and the Features panel have
        // reported an update, so the filtered count must reach exactly 2.
        waitFor("the tabs' notifications", () -> runner.notifications.stream()
                .filter(e -> e.getType().equals(GuiTestEventTypes.CAPACITIES_PANEL_UPDATED)
                        || e.getType().equals(GuiTestEventTypes.FEATURES_PANEL_UPDATED)).count() == 2);
        NexTest.tab("Capacities");
        JTable capacities = table("CapacitiesTable");
        assertEquals(List.of("Capacity", "keyId", "licenseState", "licenseCapacity", "capacityUnit", "MO"),
                NexTest.columns(capacities));
        // Cells are compared as strings built by row, so a capacity of 4 is expected as "4".
        assertEquals(List.of("Boards", "CXC4020011", "DISABLED", "4", "boards", CAPACITY_MO), row(capacities, 0));
        assertEquals(List.of("Channels", "CXC4020010", "ENABLED", "64", "channels", CAPACITY_MO),
                row(capacities, 1));
        // Narrowing the MO column to 80 pixels and rendering cell (0,5) makes the renderer shorten
        // the long LDN; the assertion expects "..." followed by a tail of CAPACITY_MO, so the end
        // of the LDN is what stays visible.
        String shown = onEdt(() -> {
            capacities.getColumnModel().getColumn(5).setWidth(80);
            return ((JLabel) capacities.prepareRenderer(capacities.getCellRenderer(0, 5), 0, 5)).getText();
        });
        assertTrue(shown.startsWith("...") && CAPACITY_MO.endsWith(shown.substring(3).trim()), shown);
    }

    @Test
    @Order(2)
    void featuresListTheFeatureRecordsWithStateNames() {
        NexTest.tab("Features");
        JTable features = table("FeaturesTable");
        assertEquals(List.of("Feature", "keyId", "licenseState", "featureState", "serviceState", "MO"),
                NexTest.columns(features));
        // Only the first five cells are compared; the MO column of the feature rows is not
        // checked.
        assertEquals(List.of("Hsdpa", "CXC4010001", "ENABLED", "ACTIVATED", "OPERABLE"),
                row(features, 0).subList(0, 5));
        assertEquals(List.of("Mimo", "CXC4010002", "DISABLED", "DEACTIVATED", "INOPERABLE"),
                row(features, 1).subList(0, 5));
    }

    @Test
    @Order(3)
    void keyFileMoPropertiesRefreshAndHyperToolsWork() throws Exception {
        NexTest.tab("Capacities");
        // The buttons are searched inside the panel named Capacities, which is held and reused for
        // every button below.
        JPanel capacities = find(NexTest.gui, JPanel.class, p -> "Capacities".equals(p.getName()));
        ToolRunner.clickLater(find(capacities, JButton.class, b -> "Open Key File".equals(b.getText())));
        // Open Key File is checked through the running HelpService: its last shown text must be
        // the node's key file address prefixed with "URL: ".
        waitFor("the key file", () -> runner.launcher.getRunningResources().stream()
                .anyMatch(r -> r instanceof HelpService && ((HelpService) r).getLastShown()
                        .equals("URL: http://localhost/cello/licensing/keyfile.xml")));

        JButton properties = find(capacities, JButton.class, b -> "MO Properties".equals(b.getText()));
        JTable table = table("CapacitiesTable");
        // Clearing the selection first gives a known starting state, in which MO Properties must
        // be disabled.
        onEdt(() -> {
            table.clearSelection();
            return null;
        });
        assertFalse(properties.isEnabled());
        onEdt(() -> {
            table.setRowSelectionInterval(1, 1);
            return null;
        });
        // Polled rather than asserted, as the button state may change only after the selection
        // event has been handled.
        waitFor("the button enabled by the selection", () -> properties.isEnabled());
        ToolRunner.clickLater(properties);
        // started counts running tools whose LDNs equal CAPACITY_MO; the button starts the first
        // (count 1) and the popup on row 1 a second (count 2), so each launch starts a new tool
        // rather than reusing one.
        waitFor("MO Properties", () -> started(CAPACITY_MO) == 1);
        NexTest.popup(table, 1, "MO Properties");
        waitFor("the hyper tool", () -> started(CAPACITY_MO) == 2);

        Path mos = runner.node.resolve("mos.txt");
        // The node data is edited in place: capacity 64 becomes 128 and licenseFileUrl is emptied;
        // replace leaves the file unchanged when the exact text is absent, and the waits below
        // would then time out.
        Files.writeString(mos, Files.readString(mos).replace("licenseCapacity=64", "licenseCapacity=128")
                .replace("licenseFileUrl=http://localhost/cello/licensing/keyfile.xml", "licenseFileUrl="));
        // Pauses before refreshing, the same delay the other tests use after editing mos.txt.
        Thread.sleep(1500);
        ToolRunner.clickLater(find(capacities, JButton.class, b -> "Refresh Table".equals(b.getText())));
        // The table is looked up again on each poll, so a table replaced by the refresh would
        // still be found.
        waitFor("the refreshed table", () -> row(table("CapacitiesTable"), 1).get(3).equals("128"));
        ToolRunner.clickLater(find(capacities, JButton.class, b -> "Open Key File".equals(b.getText())));
        // With licenseFileUrl now empty, Open Key File shows a message instead of opening help.
        waitFor("the unknown key file", () -> ToolRunner.messageShown("Licence key file unknown."));
    }

    @Test
    @Order(4)
    void tabsAreTornDownWhenTheViewCloses() {
        // The Features panel is held before the view changes, so its state can be checked after it
        // has been torn down.
        JPanel features = find(NexTest.gui, JPanel.class, p -> "Features".equals(p.getName()));
        onEdt(() -> {
            // The first JComboBox found is the view selector; choosing Hardware closes the
            // Licensing view.
            find(NexTest.gui, javax.swing.JComboBox.class, c -> true).setSelectedItem("Hardware");
            return null;
        });
        // Teardown is expected to empty the panel and hide it.
        waitFor("the torn down tab", () -> features.getComponentCount() == 0 && !features.isVisible());
    }

    /**
     * Counts running StandInTool applications whose LDNs property equals ldns exactly; a tool
     * without that property does not count.
     */
    private static long started(String ldns) {
        return runner.launcher.getRunningApplications().stream().filter(a -> a instanceof StandInTool
                && ldns.equals(((StandInTool) a).getProperties().getProperty("LDNs"))).count();
    }

    /**
     * isShowing restricts the match to the table on the selected tab, so the tab has to be
     * selected before the lookup.
     */
    private static JTable table(String name) {
        return find(NexTest.gui, JTable.class, t -> name.equals(t.getName()) && t.isShowing());
    }

    /**
     * Reads every cell of one row on the event thread; String.valueOf turns a null cell into
     * "null".
     */
    private static List<String> row(JTable table, int row) {
        return onEdt(() -> {
            List<String> cells = new ArrayList<>();
            for (int col = 0; col < table.getColumnCount(); col++) {
                cells.add(String.valueOf(table.getValueAt(row, col)));
            }
            return cells;
        });
    }
}
