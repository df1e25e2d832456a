/*
 * Turns an Alarm into a RecordContent keyed by LogPart. Coded alarm fields become the matching
 * enum values, the event time becomes a formatted UTC string, and the name/value pairs become a
 * list of AdditionalInformation. If any step throws, filling stops, the record is flagged not ok,
 * and the entries written so far are still returned.
 */
package se.elnolia.cello.em.fm.common.model.impl;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.em.fm.common.utils.impl.LogPart;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.fm.Alarm;

/**
 * Translates Neal alarms into an EM representation of a log
 * entry.
 * 
 */
public class NealAlarmParser extends AbstractParser {

    /**
     * Parses the Neal alarm object to create a RecordContent which is a
     * map-like structure with key - log part, value - log part content
     * 
     * @param alarm the alarm to parse
     * @return a {@link RecordContent} entry reflecting the alarm
     */
    public RecordContent parse(final Alarm alarm) {
        final RecordContent recordContent = new RecordContent();
        try {
            recordContent.put(LogPart.DOMAIN_NAME, alarm.getDomainNameAbbrev());
            recordContent.put(LogPart.EVENT_TYPE, EventType.getEventType(alarm.getEventTypeDef()));
            recordContent.put(LogPart.EXTENDED_EVENT_TYPE, ExtendedEventType.getExtendedEventType(alarm.getExtendedEventType().getTag()));
            recordContent.put(LogPart.MANAGED_OBJECT_CLASS, alarm.getManagedObjectClass());
            recordContent.put(LogPart.MANAGED_OBJECT_INSTANCE, alarm.getManagedObjectInstance());
            recordContent.put(LogPart.NOTIFICATION_ID, Integer.valueOf(alarm.getNotificationId()));
            // The time is formatted as UTC here, and its tdf part is stored separately as
            // TIME_ZONE further down.
            recordContent.put(LogPart.EVENT_TIME, getFormatedUtcTime(Long.valueOf(alarm.getEventTime().time)));
            recordContent.put(LogPart.SYSTEM_DN, alarm.getSystemDN());
            // The int code is turned into text and then parsed as a Short. A code outside the
            // short range, such as 40000, throws NumberFormatException, and the catch below
            // handles it.
            final String probableCauseValue = Integer.toString(alarm.getProbableCauseDef());
            final ProbableCause probableCause = ProbableCause.getProbableCause(Short.valueOf(probableCauseValue));
            // When the lookup gives UNKNOWN_PROBABLE_CAUSE, the raw numeric text, for example
            // "1234", is stored instead of the enum, so the actual code is kept.
            recordContent.put(LogPart.PROBABLE_CAUSE,
                    (ProbableCause.UNKNOWN_PROBABLE_CAUSE == probableCause) ? probableCauseValue : probableCause);
            recordContent.put(LogPart.PERCEIVED_SEVERITY,
                    Severity.getSeverity((short) alarm.getPerceivedSeverityDef()));
            recordContent.put(LogPart.SPECIFIC_PROBLEM, alarm.getSpecificProblem());
            recordContent.put(LogPart.ADDITIONAL_TEXT, alarm.getAdditionalText());
            recordContent.put(LogPart.ALARM_ID, alarm.getAlarmId());
            recordContent.put(LogPart.TIME_ZONE, Short.valueOf(alarm.getEventTime().tdf));

            final List<AdditionalInformation> additionalInformations = new ArrayList<AdditionalInformation>();
            final NameValue[] nameValuePairs = alarm.getAdditionalInfo();

            // If getAdditionalInfo returns null, this loop throws NullPointerException, which ends
            // in the catch below and flags the record.
            for (final NameValue nameValue : nameValuePairs) {
                final AdditionalInformation additionalInformation = new AdditionalInformation();
                additionalInformation.setType(nameValue.getName());
                additionalInformation.setValue(nameValue.getStringValue());
                additionalInformations.add(additionalInformation);
            }
            recordContent.put(LogPart.ADDITIONAL_INFORMATION, additionalInformations);
            recordContent.put(LogPart.USER_LABEL, alarm.getUserLabel());

        } catch (final Exception e) {
            LOG.warning("Wrong format on the log file: " + e.getMessage());
            LOG.finer("Wrong format on the log file: ", e);
            recordContent.setOk(false);
        }
        return recordContent;
    }
}
