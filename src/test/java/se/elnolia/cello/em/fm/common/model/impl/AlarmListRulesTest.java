/*
 * Checks the pieces the Alarm List rests on. Severity and EventType turn codes into constants, and
 * NealAlarmParser turns a node alarm into a RecordContent keyed by LogPart. SortedTableModel
 * orders cells of mixed types, and NonEditableSortedTableModel filters rows by event type. The
 * parser test reads alarms through Node's FM service from the node directory under stubs/node.
 */
package se.elnolia.cello.em.fm.common.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.fm.Alarm;

/** The rules that the Alarm List rests on. */
class AlarmListRulesTest {

    @Test
    void severityAndEventTypeMapTheirCodes() {
        // Severity accepts a numeric string, a Short or a lowercase name. An unknown code such as
        // 9, or an unknown name, gives UNKNOWN_SEVERITY. toString gives the capitalised form.
        assertEquals(Severity.CRITICAL, Severity.getSeverity("2"));
        assertEquals(Severity.CLEARED, Severity.getSeverity(Short.valueOf((short) 6)));
        assertEquals(Severity.MINOR, Severity.getSeverity("minor"));
        assertEquals(Severity.UNKNOWN_SEVERITY, Severity.getSeverity("9"));
        assertEquals(Severity.UNKNOWN_SEVERITY, Severity.getSeverity("severe"));
        assertEquals("Critical", Severity.CRITICAL.toString());
        // Event types are looked up by codes such as x5; a code with no match gives
        // UNKNOWN_EVENT_TYPE.
        assertEquals(EventType.EQUIPMENT_ALARM, EventType.getEventType("x5"));
        assertEquals(EventType.UNKNOWN_EVENT_TYPE, EventType.getEventType("x9"));
    }

    @Test
    void nealAlarmParserTakesEveryFieldAndTheTime() throws Exception {
        // UTC is set as the default zone so the formatted event time ends in +00:00. The finally
        // block restores the old zone for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Alarm alarm = new Node(Path.of("stubs/node")).getFmService().getAlarmList()[0];
            RecordContent record = new NealAlarmParser().parse(alarm);
            assertTrue(record.isOk());
            assertEquals("1001", record.get(LogPart.ALARM_ID));
            assertEquals(Severity.CRITICAL, record.get(LogPart.PERCEIVED_SEVERITY));
            assertEquals(EventType.EQUIPMENT_ALARM, record.get(LogPart.EVENT_TYPE));
            assertEquals(ProbableCause.getProbableCause((short) 315), record.get(LogPart.PROBABLE_CAUSE));
            assertEquals("Slot", record.get(LogPart.MANAGED_OBJECT_CLASS));
            assertEquals("2024-01-15 10:30:00+00:00", record.get(LogPart.EVENT_TIME));
            assertEquals("Slot 3", record.get(LogPart.USER_LABEL));
            assertEquals("NE01", record.get(LogPart.SYSTEM_DN));

            // Alarm 3 has a cause code with no ProbableCause match, and the parser keeps it as the
            // raw string 9999.
            RecordContent unknownCause = new NealAlarmParser()
                    .parse(new Node(Path.of("stubs/node")).getFmService().getAlarmList()[3]);
            assertEquals("9999", unknownCause.get(LogPart.PROBABLE_CAUSE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void sortingCopesWithMixedAndNullValues() {
        // Cells are the String 9999, a ProbableCause, null and the String 1000. The expected view
        // order 2, 3, 0, 1 puts null first, then 1000, then 9999, then the ProbableCause.
        DefaultTableModel inner = new DefaultTableModel(new Object[][] { { "9999" },
                { ProbableCause.getProbableCause((short) 315) }, { null }, { "1000" } }, new Object[] { "Cause" });
        SortedTableModel sorted = new SortedTableModel(inner);
        assertEquals(List.of(2, 3, 0, 1), indexes(sorted));
        // A row added to the inner model shows at once in the sorted row count. getIndex(-1)
        // passes -1 through.
        inner.addRow(new Object[] { "5" });
        assertEquals(5, sorted.getRowCount());
        assertEquals(-1, sorted.getIndex(-1));
    }

    @Test
    void typeFilterShowsOnlyTheCheckedTypes() {
        // addRowNoUpdate adds three records. Filtering on COMMUNICATIONS_ALARM shows one, while
        // getNonFilteredRowCount still counts all three. An empty set hides every row, and
        // getVisibleData then yields nothing.
        NonEditableSortedTableModel model = new NonEditableSortedTableModel(FmType.ALARM_LIST);
        for (EventType type : List.of(EventType.EQUIPMENT_ALARM, EventType.COMMUNICATIONS_ALARM,
                EventType.EQUIPMENT_ALARM)) {
            RecordContent record = new RecordContent();
            record.put(LogPart.EVENT_TYPE, type);
            model.addRowNoUpdate(record);
        }
        model.setFilter(EnumSet.of(EventType.COMMUNICATIONS_ALARM));
        assertEquals(1, model.getRowCount());
        assertEquals(3, model.getNonFilteredRowCount());
        model.setFilter(EnumSet.noneOf(EventType.class));
        assertEquals(0, model.getRowCount());
        assertFalse(model.getVisibleData().iterator().hasNext());
    }

    /**
     * Maps each view row to its inner model row with getIndex.
     */
    private static List<Integer> indexes(SortedTableModel sorted) {
        Integer[] rows = new Integer[sorted.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = sorted.getIndex(i);
        }
        return Arrays.asList(rows);
    }
}
