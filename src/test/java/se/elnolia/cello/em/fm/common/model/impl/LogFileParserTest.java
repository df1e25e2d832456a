/*
 * Feeds LogFileParser semicolon-separated record content and checks the RecordContent it builds
 * for the alarm log and event log layouts. The parse helper wraps the content in a minimal XML
 * log, gets the RecordContent elements with getNodeList, and parses the first one as the given
 * FmType. Each test runs with UTC as the default zone, set before and restored after, so formatted
 * times end in +00:00.
 */
package se.elnolia.cello.em.fm.common.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.NodeList;

import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;

/** LogFileParser's rules for the alarm log and the event log layouts. */
class LogFileParserTest {

    /**
     * One alarm log record with a leading empty field. The lists are written as a count followed
     * by that many entries: one correlated notification (MOI and notification id), then two
     * name/value pairs of additional information. The userLabel pair also fills USER_LABEL.
     */
    private static final String ALARM = ";x1;x4;EthernetLink;ManagedElement=1,EthernetLink=2;1002;139246077120000000;"
            + "NE01;351;6;Link Failure;1;ManagedElement=1,EthernetLink=1;1000;Link restored;18;operator;"
            + "139246093600000000;ACKNOWLEDGED;+00:00;2;userLabel;Link 2;speed;1G";

    private TimeZone zone;

    @BeforeEach
    void utc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @AfterEach
    void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    void alarmLogRecordGivesEveryFieldInOrder() throws Exception {
        // A trailing separator is added to show that an empty final field still gives a valid
        // record.
        RecordContent record = parse(ALARM + ";", FmType.ALARM_LOG);
        assertTrue(record.isOk());
        assertEquals(EventType.COMMUNICATIONS_ALARM, record.get(LogPart.EVENT_TYPE));
        assertEquals(ExtendedEventType.getExtendedEventType("x4"), record.get(LogPart.EXTENDED_EVENT_TYPE));
        assertEquals("ManagedElement=1,EthernetLink=2", record.get(LogPart.MANAGED_OBJECT_INSTANCE));
        assertEquals("2024-01-15 10:35:12+00:00", record.get(LogPart.EVENT_TIME));
        assertEquals(Severity.CLEARED, record.get(LogPart.PERCEIVED_SEVERITY));
        assertEquals("Link restored", record.get(LogPart.ADDITIONAL_TEXT));
        assertEquals("18", record.get(LogPart.ALARM_ID));
        assertEquals("operator", record.get(LogPart.ACKNOWLEDGEMENT_USER));
        assertEquals("2024-01-15 11:02:40+00:00", record.get(LogPart.ACKNOWLEDGEMENT_TIME));

        List<?> correlated = (List<?>) record.get(LogPart.CORRELATED_NOTIFICATIONS);
        assertEquals("ManagedElement=1,EthernetLink=1",
                ((CorrelatedNotification) correlated.get(0)).getMoi());
        assertEquals("1000", ((CorrelatedNotification) correlated.get(0)).getNotificationId());
        List<?> info = (List<?>) record.get(LogPart.ADDITIONAL_INFORMATION);
        assertEquals(2, info.size());
        assertEquals("1G", ((AdditionalInformation) info.get(1)).getValue());
        assertEquals("Link 2", record.get(LogPart.USER_LABEL));

        // An acknowledgement time of 0 with UNACKNOWLEDGED comes out as "-" rather than a
        // formatted time.
        RecordContent unacknowledged = parse(ALARM.replace("139246093600000000;ACKNOWLEDGED", "0;UNACKNOWLEDGED"),
                FmType.ALARM_LOG);
        assertEquals("-", unacknowledged.get(LogPart.ACKNOWLEDGEMENT_TIME));
    }

    @Test
    void eventLogRecordGivesItsFields() throws Exception {
        // The event layout is shorter: z1 maps to FM_EVENT, followed by the specific event, the
        // additional text and the zone. With no information list, ADDITIONAL_INFORMATION is an
        // empty list.
        RecordContent record = parse(";0;z1;Slot;ManagedElement=1,Slot=3;2002;139246074000000000;NE01;"
                + "Board inserted;Inserted by hand;+00:00", FmType.EVENT);
        assertTrue(record.isOk());
        assertEquals(EventType.FM_EVENT, record.get(LogPart.EVENT_TYPE));
        assertEquals("2024-01-15 10:30:00+00:00", record.get(LogPart.EVENT_TIME));
        assertEquals("Board inserted", record.get(LogPart.SPECIFIC_EVENT));
        assertEquals("Inserted by hand", record.get(LogPart.ADDITIONAL_TEXT));
        assertEquals(List.of(), record.get(LogPart.ADDITIONAL_INFORMATION));
    }

    @Test
    void shortOrNonNumericFieldsRejectTheRecord() throws Exception {
        // Each case breaks one rule: a non-numeric time, a non-numeric probable cause, a record
        // cut before the additional text, and an event record missing its last fields. Each gives
        // isOk false.
        assertFalse(parse(ALARM.replace("139246077120000000", "yesterday"), FmType.ALARM_LOG).isOk());
        assertFalse(parse(ALARM.replace(";351;", ";cause;"), FmType.ALARM_LOG).isOk());
        assertFalse(parse(ALARM.substring(0, ALARM.indexOf(";Link restored")), FmType.ALARM_LOG).isOk());
        assertFalse(parse(";0;z1;Slot;ManagedElement=1;2002;139246074000000000;NE01;Board", FmType.EVENT).isOk());
    }

    /**
     * Builds a fresh parser for each call and parses only the first RecordContent element.
     */
    private static RecordContent parse(String content, FmType type) throws Exception {
        LogFileParser parser = new LogFileParser();
        String xml = "<?xml version=\"1.0\"?><!DOCTYPE Log SYSTEM \"log.dtd\"><Log><LogRecord><RecordContent>"
                + content + "</RecordContent></LogRecord></Log>";
        NodeList nodes = parser.getNodeList(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                "RecordContent");
        return parser.parse(nodes.item(0), type);
    }
}
