/*
 * Checks AvailabilityTableModel and Filterator without any window. The read helper wraps text in a
 * UTF-8 stream and passes it to setInputStreamToModel, so one entry point takes both the node's
 * XML log under stubs/node and inline CSV text. The filter test matches plain string rows against
 * HEADERS.
 */
package se.elnolia.cello.em.fm.availability.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import se.elnolia.cello.em.fm.availability.view.impl.Filterator;

/** The rules of the availability log's model and filter. */
class AvailabilityRulesTest {

    /**
     * Column names in the model's order. Filterator.match gets these alongside each row, and the
     * type filter is added under the name "Type".
     */
    private static final String[] HEADERS = { "LogRecord", "Service", "Time", "Type", "Reason", "AdditionalInfo",
            "Board", "Prog/Hardware", "ConfigurationVersion", "UpgradePackage" };

    @Test
    void xmlRecordsGiveEveryColumn() throws Exception {
        // In this log, record 0 is the IN node record with every column filled, record 1 has board
        // 1:5:GPB, record 2 has an empty Type, and record 3 is PART. getDetails(1) also carries
        // fields with no column, such as SwitchPortNumber.
        AvailabilityTableModel model = read(Files.readString(
                Path.of("stubs/node/c/logfiles/availability/CELLO_AVAILABILITY2_LOG.xml")));
        assertEquals(5, model.getRowCount());
        assertEquals(Integer.valueOf(1), model.getValueAt(0, 0));
        assertEquals("IN", String.valueOf(model.getValueAt(0, 1)));
        assertEquals("2024-01-15 10:30:00", String.valueOf(model.getValueAt(0, 2)));
        assertEquals("Node", model.getValueAt(0, 3));
        assertEquals("Unknown", model.getValueAt(0, 5));
        // Compared after trim, so leading or trailing spaces in the Prog/Hardware cell do not
        // matter.
        assertEquals("Lab NE01 CXP9012345 R1A CPP", String.valueOf(model.getValueAt(0, 7)).trim());
        assertEquals("CV_2024_01", model.getValueAt(0, 8));
        assertEquals("CXP9012345_R1A", model.getValueAt(0, 9));
        assertEquals("1:5:GPB", model.getValueAt(1, 6));
        assertEquals("ServiceType=Board,ServiceInstance=1", model.getValueAt(1, 5));
        assertEquals("OldTime=2024-01-15 11:02:40,NewTime=2024-01-15 11:03:00", model.getValueAt(2, 5));
        assertEquals("", model.getValueAt(2, 3));
        assertEquals("PART", String.valueOf(model.getValueAt(3, 1)));
        assertTrue(model.getDetails(1).contains("SwitchPortNumber=5"));

        // With ConfigurationVersion removed and UpgradePackage empty, columns 8 and 9 must both
        // read as empty strings.
        AvailabilityTableModel noIdentity = read(Files.readString(
                Path.of("stubs/node/c/logfiles/availability/CELLO_AVAILABILITY2_LOG.xml"))
                .replace("<ConfigurationVersion>CV_2024_01</ConfigurationVersion>", "")
                .replace("<UpgradePackage>CXP9012345_R1A</UpgradePackage>", "<UpgradePackage/>"));
        assertEquals("", noIdentity.getValueAt(0, 8));
        assertEquals("", noIdentity.getValueAt(0, 9));
    }

    @Test
    void csvReadsByItsHeaderOrInTheDefaultOrder() throws Exception {
        // A header row in its own order puts Reason first. Values land in the column the header
        // names, so ManualRestart still ends up in column 4.
        AvailabilityTableModel byHeader = read("Reason;LogRecord;Service;Time;Type;AdditionalInfo;Board;"
                + "Prog/Hardware;ConfigurationVersion;UpgradePackage;\nManualRestart;7;IN;2024-01-15 10:30:00;Node;;;;;;\n");
        assertEquals(1, byHeader.getRowCount());
        assertEquals("ManualRestart", byHeader.getValueAt(0, 4));
        assertEquals("IN", String.valueOf(byHeader.getValueAt(0, 1)));

        // Without a header, fields follow the default column order, so the fourth field,
        // PlugInUnit, is the Type.
        AvailabilityTableModel noHeader = read("8;OUT;2024-01-15 10:35:12;PlugInUnit;ShutDownCommand;;1:5:GPB;;;;\n");
        assertEquals("PlugInUnit", noHeader.getValueAt(0, 3));
        assertEquals("1:5:GPB", noHeader.getValueAt(0, 6));

        // A row with all ten fields filled still counts as one data row.
        AvailabilityTableModel fullRows = read("9;IN;2024-01-15 10:40:00;Node;ManualRestart;Unknown;1:1:GPB;ROJ1;CV1;UP1;\n");
        assertEquals(1, fullRows.getRowCount());
        assertEquals("ManualRestart", fullRows.getValueAt(0, 4));
    }

    @Test
    void filterNeedsTheTextAndOneOfTheTypes() {
        // A row passes only if its Type is Node or PlugInUnit and it contains "restart". That text
        // matches ManualRestart despite the case. serviceRestart fails the type check, and
        // nodeShutdown fails the text check.
        Filterator filter = new Filterator();
        filter.addColumnFilter("Type", new String[] { "Node", "PlugInUnit" });
        filter.setRegText("restart");
        String[] nodeRestart = { "1", "IN", "", "Node", "ManualRestart", "", "", "", "", "" };
        String[] serviceRestart = { "2", "IN", "", "Service", "ManualRestart", "", "", "", "", "" };
        String[] nodeShutdown = { "3", "OUT", "", "Node", "ShutDownCommand", "", "", "", "", "" };
        assertTrue(filter.match(HEADERS, nodeRestart));
        assertFalse(filter.match(HEADERS, serviceRestart));
        assertFalse(filter.match(HEADERS, nodeShutdown));
    }

    /**
     * Builds a fresh model and loads the text into it as UTF-8 bytes.
     */
    private static AvailabilityTableModel read(String text) throws Exception {
        AvailabilityTableModel model = new AvailabilityTableModel();
        model.setInputStreamToModel(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return model;
    }
}
