/*
 * A notification event that carries a type and sequence number chosen by the sender. The message
 * is fixed text about the capacities table, the timestamp is taken when the event is created, and
 * the user data is an empty string. toString joins these fields into one line.
 */
package se.elnolia.cello.licensing.view;

import java.util.EventObject;

import se.elnolia.security.launcher.emnotification.EmEventInterface;

/**
 * <p>EM notification event from Licensing.</p>
 * 
 */
public class LicenseEvent extends EventObject implements EmEventInterface {

	private static final long serialVersionUID = 2162236873798782428L;

	protected Object source;
	private String myType = "";
	private long mySequenceNumber = 0L;
	/**
	 * Set when the object is constructed, in milliseconds since the epoch.
	 */
	private long myTimestamp = System.currentTimeMillis();
	private String myMessage = "Capacities table is up to date.";
	private Object myUserData = "";

	/**
	 * The type and sequence number are stored as given; EventObject rejects a null source with
	 * IllegalArgumentException.
	 */
	public LicenseEvent(String type, Object source, long sequenceNumber) {
		super(source);
		myType = type;
		mySequenceNumber = sequenceNumber;
	}

	@Override
	public long getSequenceNumber() {
		return mySequenceNumber;
	}

	@Override
	public String getType() {
		return myType;
	}

	@Override
	public long getTimestamp() {
		return myTimestamp;
	}

	@Override
	public String getMessage() {
		return myMessage;
	}

	@Override
	public Object getUserData() {
		return myUserData;
	}

	/**
	 * Example: type "X" with sequence 3 gives "EM Notification from Licensing. Type: X Message:
	 * Capacities table is up to date. Sequence no.: 3 Timestamp: " followed by the creation
	 * millis.
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("EM Notification from Licensing.");
		str.append(" Type: ");
		str.append(myType);
		str.append(" Message: ");
		str.append(myMessage);
		str.append(" Sequence no.: ");
		str.append(mySequenceNumber);
		str.append(" Timestamp: ");
		str.append(myTimestamp);
		return str.toString();
	}
}
