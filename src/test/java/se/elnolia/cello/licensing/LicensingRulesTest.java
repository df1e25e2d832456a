/*
 * Builds licence table models from one NodeServices session shared by the class and checks the
 * rows for capacity and feature licences. Capacities must come out as the Boards and Channels
 * records, with DISABLED/ENABLED states and lowercase names in column 4. Features must come out as
 * Hsdpa and Mimo, with their activation and operability states.
 */
package se.elnolia.cello.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.licensing.model.LicenseType;
import se.elnolia.cello.licensing.model.LicensingModelFactory;

/** How the licence records are collected from the sample node's MOM and MOs. */
class LicensingRulesTest {

    private static NodeServices nodeServices;

    /**
     * Runs once for the class, with localhost, empty Properties and two null arguments; both tests
     * share the session.
     */
    @BeforeAll
    static void node() {
        nodeServices = new NodeServices();
        nodeServices.run("localhost", new Properties(), null, null);
    }

    @Test
    void suffixedAttributesMakeRecordsOfTheirOwnWithMergedStatesAndEnumNames() {
        TableModel capacities = LicensingModelFactory.createModel(nodeServices, LicenseType.CAPACITY);
        assertEquals(List.of("Boards", "Channels"), column(capacities, 0));
        assertEquals(List.of("DISABLED", "ENABLED"), column(capacities, 2));
        assertEquals(List.of("boards", "channels"), column(capacities, 4));
    }

    @Test
    void featuresAndCapacitiesTakeOnlyTheirOwnRecords() {
        TableModel features = LicensingModelFactory.createModel(nodeServices, LicenseType.FEATURE);
        assertEquals(List.of("Hsdpa", "Mimo"), column(features, 0));
        assertEquals(List.of("ACTIVATED", "DEACTIVATED"), column(features, 3));
        assertEquals(List.of("OPERABLE", "INOPERABLE"), column(features, 4));
    }

    /**
     * Uses String.valueOf, so a null cell reads as "null".
     */
    private static List<String> column(TableModel model, int col) {
        List<String> cells = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            cells.add(String.valueOf(model.getValueAt(row, col)));
        }
        return cells;
    }
}
