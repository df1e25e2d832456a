package se.elnolia.cello.em.fm.common.utils.impl;

import java.util.EventObject;

import se.elnolia.security.launcher.emnotification.EmEventInterface;

/**
 * FmEvent is an event class for EM FM notifications. An FmEvent object is
 * further described by a type that determines the specific kind of event.
 */

public class FmEvent extends EventObject implements EmEventInterface {

	private static final long serialVersionUID = 1L;
	/**
	 * A message describing the Fm event in the system.
	 */
	private static final String MESSAGE = "FM Notification";

	/**
	 * The sequence number of this notification.
	 */
	private static final long SEQUENCE_NUMBER = 0L;

	/**
	 * The timestamp of this notification.
	 */
	private final long timeStamp = System.currentTimeMillis();

	/**
	 * The type when an alarm is selected.
	 */
	public static final String ALARM_SELECTED = "se.elnolia.cello.em.fm.alarmlist.ALARM_SELECTED";

	/**
	 * The type in EM of this notification.
	 */
	private String type;

	/**
	 * The data in EM of this notification.
	 */
	private Object userData;

	/**
	 * The constructor for an EM FM notification i.e. a Selected Alarm in the Alarm
	 * List is an EM notification type.
	 * 
	 * @param theType
	 *            event type.
	 * @param theUserData
	 *            data corresponding to this event.
	 * @param theSource
	 *            object to which this event can be attributed.
	 * 
	 */
	public FmEvent(String theType, Object theUserData, Object theSource) {
		// EventObject rejects a null source with IllegalArgumentException. The timestamp field is
		// set right after this call, so it records when the event was created.
		super(theSource);
		type = theType;
		userData = theUserData;

	}

	/**
	 * Gives the sequence number of this notification.
	 * 
	 * @return the sequence number which is always 0.
	 */
	public long getSequenceNumber() {
		// Every event reports 0, so events cannot be ordered by sequence number; use the timestamp
		// instead.
		return SEQUENCE_NUMBER;

	}

	/**
	 * Gives the type in EM of this notification.
	 * 
	 * @return the type as a String.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Gives the timestamp of this notification.
	 * 
	 * @return the timestamp as a long.
	 */
	public long getTimestamp() {
		return timeStamp;
	}

	/**
	 * Gives the message associated with this notification.
	 * 
	 * @return the message as a String.
	 */
	public String getMessage() {
		// The same text is used for every event; only the type tells events apart.
		return MESSAGE;
	}

	/**
	 * Gives the user data associated with this notification.
	 * 
	 * @return the user data as a Object.
	 */
	public Object getUserData() {
		return userData;
	}

	/**
	 * Creates a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	@Override
	public String toString() {
		// userData is left out, so the string never includes anything from the payload.
		StringBuilder sb = new StringBuilder();
		sb.append(MESSAGE);
		sb.append(" -");
		sb.append(" Type: ");
		sb.append(type);
		sb.append(" Sequence no.: ");
		sb.append(SEQUENCE_NUMBER);
		sb.append(" Timestamp: ");
		sb.append(timeStamp);
		return sb.toString();
	}

}
