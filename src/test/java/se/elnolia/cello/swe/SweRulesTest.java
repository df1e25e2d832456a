/*
 * Builds the CV and UP table models straight from the sample node under stubs/node, with no GUI.
 * The tests check the cells each model computes per row, the column that holds the rollback
 * position, and which CVs may be deleted or restored. The row helper picks rows by their first
 * cell, so the tests do not depend on row order.
 */
package se.elnolia.cello.swe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.swe.model.momodel.CvMoModelImpl;
import se.elnolia.cello.swe.model.momodel.UpMoModelImpl;

/** The rules of the CV and UP tables, on the sample node. */
class SweRulesTest {

    /**
     * Read once before all tests; the tests only read from it.
     */
    private static Node node;

    @BeforeAll
    static void node() throws Exception {
        node = new Node(Path.of("stubs/node"));
    }

    @Test
    void cvUsageRollbackPositionDeleteAndRestoreFollowTheCvMo() throws Exception {
        CvMoModelImpl cvs = new CvMoModelImpl("ManagedElement=1,SwManagement=1,ConfigurationVersion=1", node,
                node.getMimModel());
        // The first four cells are name, identity, CV usage and rollback position: CV_2024_A is
        // executing and loaded and holds rollback position 2.
        assertEquals(List.of("CV_2024_A", "Id-A", "Executing, Loaded", "2"), row(cvs.getTableData(), "CV_2024_A")
                .subList(0, 4));
        assertEquals(List.of("Startable", "1"), row(cvs.getTableData(), "CV_2024_B").subList(2, 4));
        // A CV with no usage and no rollback position shows two empty strings, not missing cells.
        assertEquals(List.of("", ""), row(cvs.getTableData(), "CV_OLD").subList(2, 4));
        // Index 3 is the rollback column, matching the fourth entry of the row checked above.
        assertEquals(3, cvs.getRbHeaderPosition());

        // Only the CV with no usage may be deleted; the executing and the startable CV may not.
        assertTrue(cvs.canDelete("CV_OLD"));
        assertFalse(cvs.canDelete("CV_2024_A"));
        assertFalse(cvs.canDelete("CV_2024_B"));
        assertTrue(cvs.isRestorable("CV_DL"));
        assertFalse(cvs.isRestorable("CV_OLD"));
    }

    @Test
    void upTableNamesTheStateAndMarksTheActivePackage() {
        UpMoModelImpl ups = new UpMoModelImpl("ManagedElement=1,SwManagement=1", node, node.getMimModel());
        assertEquals(List.of("CXP9012345_R1A", "INSTALL_COMPLETED", "", "CXP9012345", "R1A", "old"),
                row(ups.getTableData(), "CXP9012345_R1A"));
        // The active package shows " yes ", with the spaces, and the other package shows an empty
        // string.
        assertEquals(List.of("CXP9012345_R2A", "UPGRADE_COMPLETED", " yes ", "CXP9012345", "R2A", "current"),
                row(ups.getTableData(), "CXP9012345_R2A"));
    }

    /**
     * Returns a copy of the first row whose first cell matches, or an empty list; subList on that
     * empty list throws, so a missing row fails the test.
     */
    private static List<String> row(List<List<String>> data, String first) {
        for (List<String> row : data) {
            if (row.get(0).equals(first)) {
                return new ArrayList<>(row);
            }
        }
        return List.of();
    }
}
