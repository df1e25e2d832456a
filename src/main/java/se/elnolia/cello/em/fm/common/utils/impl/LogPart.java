package se.elnolia.cello.em.fm.common.utils.impl;

import java.util.EnumSet;
import java.util.TreeSet;

/**
 * Collection of fields/columns in log file. The names match the data part names
 * in the log file.
 */
public enum LogPart {

	/** <pre>
	 * Name: acknowledgeState
	 * VALID NAMES
	 * ACKNOWLEDGED
	 * UNACKNOWLEDGED
	 * Description: This represents the acknowledgment state of the alarm. 
	 * </pre> 
	 */
	ACKNOWLEDGEMENT_STATE("acknowledgeState", "", 99, 13, 99),

	/** <pre>
	 * Name: acknowledgedTime
	 * VALID VALUES dateTime
	 * Description: This represents the acknowledgment time of the alarm.
	 * </pre>
	 */
	ACKNOWLEDGEMENT_TIME("acknowledgedTime", "", 99, 12, 99),

	/** <pre>
	 * Name: ackUserId 
	 * VALID VALUES
	 * ascii
	 * Description: This represents the user who acknowledged the alarm.
	 * </pre>
	 */
	ACKNOWLEDGEMENT_USER("ackUserId", "", 99, 11, 99),

	/** <pre>
	 * Name: additionalInformation 
	 * VALID VALUES ascii
	 * Description: Any additional information about the alarm.It may be either a formatted ASCII string or 
	 * XML fragment. This is just passed on as a string. Can also be used to see if the additional data
	 * is correlated or stateChanged.
	 * </pre>
	 */
	ADDITIONAL_INFORMATION("additionalInformation", "", 17, 17, 10),

	/** <pre>
	 * Name: additionalText
	 * VALID VALUES ascii
	 * Description: Any additional text for the alarm.
	 * </pre>
	 */
	ADDITIONAL_TEXT("additionalText", "Additional Text", 10, 10, 5),

	/** <pre>
	 * Name: alarmId
	 * VALID VALUES integer
	 * Description: An UID for the alarm.
	 * </pre>
	 */
	ALARM_ID("alarmId", "", 1, 1, 99),

	/** <pre>
	 * Name: correlatedNotifications
	 * VALID VALUES notificationID separated by ;
	 * Description: List of correlated notificationIDs.
	 * </pre>
	 */
	CORRELATED_NOTIFICATIONS("correlatedNotifications", "", 99, 16, 99),

	/**
	 * Unused by EM, just added for completion.
	 */
	DOMAIN_NAME("", "", 99, 99, 99),

	/** <pre>
	 * Name: eventTime
	 * VALID VALUES dateTime
	 * Description: Indicates the event time, the time when the state change occurred or when event was 
	 * reported.
	 * </pre>
	 */
	EVENT_TIME("eventTime", "Time", 5, 5, 1),

	/** <pre>
	 * Name: eventType 
	 * VALID VALUES ascii
	 * Description: An identifier that categorizes the alarm, E.g. The categories can be:
	 * communicationsAlarm
	 * qualityOfServiceAlarm 
	 * processingErrorAlarm 
	 * equipmentAlarm 
	 * environmentalAlarm 
	 * </pre>
	 */
	EVENT_TYPE("eventType", "Event Type", 3, 3, 2),

	/** <pre>
	 * Name: extendedEventType
	 * VALID VALUES: 
	 * ascii
	 * Description: Extended type value.
	 * </pre>
	 */
	EXTENDED_EVENT_TYPE("extendedEventType", "", 99, 4, 3),

	/** <pre>
	 * Name: managedObjectClass
	 * VALID VALUES 
	 * [NE Name]:[ascii], managedObjectClass 
	 * Description: Variable part of the MO Class, such
	 * as ETH in HMEETHLC where "HME" is fixed in each NE.  
	 * Could be set to null to make all groups of 
	 * FmEventData the same. 
	 * MO class is truncated to this length. 
	 * </pre>
	 */
	MANAGED_OBJECT_CLASS("managedObjectClass", "", 6, 6, 6),

	/** <pre>
	 * Name: managedObjectInstance
	 * VALID VALUES 
	 * [The local part of LDN]:[ascii]
	 * Description: Indicates the MO which reported the notification.
	 * </pre>
	 */
	MANAGED_OBJECT_INSTANCE("managedObjectInstance", "MO Instance", 7, 7, 7),

	/**
	 * The unique identifier of each alarm record and event record. Each
	 * notification shall be assigned a unique notification identifier by the
	 * agent. The identifier shall be minted only once. It is used when
	 * additional information about an already reported notification is sent.
	 * This attribute is not managed by the agent notification service (ANS)
	 * i.e., no feature is provided to set this attribute. This CG contains one
	 * sub-commented defined below.
	 */
	NOTIFICATION_ID("notificationID", "", 14, 14, 8),

	/** <pre>
	 * Name: perceivedSeverity
	 * VALID VALUES 
	 * critical
	 * major
	 * minor
	 * warning
	 * indeterminate
	 * cleared 
	 * Description: Severity level how the alarm shall be displayed at the Operation and Maintenance Centre Human Machine Interface (OMC HMI).
	 * </pre>
	 */
	PERCEIVED_SEVERITY("perceivedSeverity", "Severity", 2, 2, 99),

	/** <pre>
	 * Name: probableCause
	 * VALID VALUES [MO Name]:[ascii] 
	 * Description: Probable cause associated with the alarm notification. This is derived by mapping 
	 * specificProblem to a probableCause using a table provided by the MO Class.
	 * </pre>
	 */
	PROBABLE_CAUSE("probableCause", "Probable Cause", 8, 8, 99),

	/**
	 * Used only in EVENT sets, where order 4 places it after EVENT_TYPE (2) in columns and after
	 * EXTENDED_EVENT_TYPE (3) in details.
	 */
	SPECIFIC_EVENT("specificEvent", "Specific Event", 99, 99, 4),

	/** <pre>
	 * Name: specificProblem
	 * VALID VALUES ascii
	 * string identifying the fault
	 * Description: string identifying the fault.
	 * </pre>
	 */
	SPECIFIC_PROBLEM("specificProblem", "Specific Problem", 9, 9, 99),

	/** <pre>
	 * Name: systemDN
	 * VALID VALUES NE Name
	 * Description: System distinguished name equal to NE Name. It provides a 
	 * hierarchical path that leads to a notification reporting resource, named by the distinguished name. 
	 * </pre>
	 */
	SYSTEM_DN("systemDN", "", 15, 15, 9),

	/**
	 * TIME_ZONE, USER_LABEL and DOMAIN_NAME are in no column or details set, and all their titles
	 * are empty.
	 */
	TIME_ZONE("", "", 99, 99, 99),

	USER_LABEL("", "", 99, 99, 99);

	/**
	 * COLUMN_TITLE comes from the constructor's second argument and DETAILS_TITLE from the first,
	 * so each constant lists the details title first.
	 */
	public final String COLUMN_TITLE; //The title name for the field in gui Log File.
	public final String DETAILS_TITLE;//The title name for the field in gui with details.
	
	/**
	 * Sort keys read by LogPartComparator for the matching FmType. Within any set built below, the
	 * keys must differ, because the TreeSet treats equal keys as one element and keeps only the
	 * first added. Two parts that both have 99 would merge into one.
	 */
	public final int ALARM_LIST_ORDER;//The Order in the table.
	public final int ALARM_LOG_ORDER;//The order in the Alarm Log details.
	public final int EVENT_ORDER;
	
	LogPart(String detailsTitle, String columnTitle, int alarmListOrder,
			int alarmLogOrder, int eventLogOrder) {
		COLUMN_TITLE = columnTitle;
		DETAILS_TITLE = detailsTitle;
		
		ALARM_LIST_ORDER = alarmListOrder;
		ALARM_LOG_ORDER = alarmLogOrder;
		EVENT_ORDER = eventLogOrder;
		
	}
	
	/**
	 * Get the columns of this type in sorted order according to LogPartComparator
	 * @param logType
	 * @return
	 */
	public static TreeSet<LogPart> getColumns(FmType logType){
		// For ALARM_LIST the columns come out as PERCEIVED_SEVERITY (2), EVENT_TYPE (3),
		// EVENT_TIME (5), MANAGED_OBJECT_INSTANCE (7), PROBABLE_CAUSE (8), SPECIFIC_PROBLEM (9),
		// ADDITIONAL_TEXT (10).
		TreeSet<LogPart> columns = new TreeSet<LogPart>(new LogPartComparator(logType));
		
		// AVAILABILITY has no case here, so it yields an empty set.
		switch (logType) {
		case ALARM_LIST:
			columns.addAll(EnumSet.of(ADDITIONAL_TEXT, EVENT_TIME, EVENT_TYPE, MANAGED_OBJECT_INSTANCE, PERCEIVED_SEVERITY,
					PROBABLE_CAUSE, SPECIFIC_PROBLEM));

			break;
		case ALARM_LOG:
			// Same parts as ALARM_LIST. For these parts ALARM_LOG_ORDER holds the same values as
			// ALARM_LIST_ORDER, so the column order matches too.
			columns.addAll(EnumSet.of(ADDITIONAL_TEXT, EVENT_TIME, EVENT_TYPE, MANAGED_OBJECT_INSTANCE, PERCEIVED_SEVERITY,
					PROBABLE_CAUSE, SPECIFIC_PROBLEM));
			break;
		case EVENT:
			// Sorted by EVENT_ORDER: EVENT_TIME (1), EVENT_TYPE (2), SPECIFIC_EVENT (4).
			columns.addAll(EnumSet.of(EVENT_TIME, EVENT_TYPE, SPECIFIC_EVENT));
			break;
		}
		
		return columns;
		
	}
	
	/**
	 * Get the Details of this type in sorted order 
	 * @param logType
	 * @return
	 */
	public static TreeSet<LogPart> getDetails(FmType logType){
		TreeSet<LogPart> details = new TreeSet<LogPart>(new LogPartComparator(logType));
		
		
		// AVAILABILITY again yields an empty set.
		switch (logType) {
		case ALARM_LOG:
			// Sorted by ALARM_LOG_ORDER from ALARM_ID (1) to ADDITIONAL_INFORMATION (17). Every
			// key in this set is distinct, and any part added here must keep it so.
			details.addAll(EnumSet.of(ADDITIONAL_INFORMATION, ADDITIONAL_TEXT, ALARM_ID, CORRELATED_NOTIFICATIONS,
					EVENT_TIME, EVENT_TYPE, EXTENDED_EVENT_TYPE, MANAGED_OBJECT_CLASS, MANAGED_OBJECT_INSTANCE,
					NOTIFICATION_ID, PERCEIVED_SEVERITY, PROBABLE_CAUSE,  SPECIFIC_PROBLEM,
					SYSTEM_DN));
			break;
		case ALARM_LIST:
			// Same as the ALARM_LOG details without CORRELATED_NOTIFICATIONS and
			// EXTENDED_EVENT_TYPE; ALARM_LIST_ORDER also runs from 1 to 17.
			details.addAll(EnumSet.of(ADDITIONAL_INFORMATION, ADDITIONAL_TEXT, ALARM_ID,
									EVENT_TIME, EVENT_TYPE, MANAGED_OBJECT_CLASS, MANAGED_OBJECT_INSTANCE,
									NOTIFICATION_ID, PERCEIVED_SEVERITY, PROBABLE_CAUSE,  SPECIFIC_PROBLEM,
									SYSTEM_DN));
			break;
		case EVENT:
			// EVENT_ORDER puts EVENT_TIME (1) first and ADDITIONAL_INFORMATION (10) last.
			// ADDITIONAL_TEXT is 5 here but 10 in the alarm sets.
			details.addAll(EnumSet.of(ADDITIONAL_INFORMATION, ADDITIONAL_TEXT,
									EVENT_TIME, EVENT_TYPE, EXTENDED_EVENT_TYPE,  MANAGED_OBJECT_CLASS, MANAGED_OBJECT_INSTANCE,
									NOTIFICATION_ID, SPECIFIC_EVENT,
									SYSTEM_DN));
			break;
		}
		return details;
	}
	
	
}
