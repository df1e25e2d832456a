/*
 * Event object carrying a type, a sequence number, a millisecond timestamp, a message and optional
 * user data, exposed through EmEventInterface. Each constructor sets the type and sequence number
 * and hands the source to EventObject. Any field a constructor does not take keeps its default.
 * toString renders type, message, sequence number and timestamp on one line.
 */
package se.elnolia.cello.nex.toolservices;

import java.util.EventObject;

import se.elnolia.security.launcher.emnotification.EmEventInterface;

public class NexEvent extends EventObject implements EmEventInterface {

	private static final long serialVersionUID = 6746413616946606196L;
	protected Object source;

	private String myType = "";
	private long mySequenceNumber = 0;
	/**
	 * Defaults to the creation time in milliseconds since the epoch, unless a constructor or
	 * setTimestamp replaces it.
	 */
	private long myTimestamp = System.currentTimeMillis(); // miliseconds
	/**
	 * Message used by the constructors that take no message argument.
	 */
	private String myMessage = "EM Notification";
	private Object myUserData = "";

	public NexEvent(String myType, Object source, long mySequenceNumber) {
		super(source);
		this.myType = myType;
		this.mySequenceNumber = mySequenceNumber;
	}

	public NexEvent(String myType, Object source, long mySequenceNumber, long myTimestamp) {
		super(source);
		this.myType = myType;
		this.mySequenceNumber = mySequenceNumber;
		this.myTimestamp = myTimestamp;
	}


	public NexEvent(String myType, Object source, long mySequenceNumber, String myMessage) {
		super(source);
		this.myType = myType;
		this.mySequenceNumber = mySequenceNumber;
		this.myMessage = myMessage;
	}


	public NexEvent(String myType, Object source, long mySequenceNumber, long myTimestamp, String myMessage) {
		super(source);
		this.myType = myType;
		this.mySequenceNumber = mySequenceNumber;
		this.myTimestamp = myTimestamp;
		this.myMessage = myMessage;
	}

	public void setSource(Object o) {
		source = o;
	}

	public long getSequenceNumber() {
		return mySequenceNumber;
	}

	public void setSequenceNumber(long _number) {
		mySequenceNumber = _number;
	}

	public String getType() {
		return myType;
	}

	public long getTimestamp() {
		return myTimestamp;
	}

	public void setTimestamp(long _date) {
		myTimestamp = _date;
	}

	public String getMessage() {
		return myMessage;
	}
	
	public Object getUserData() {
		return myUserData;
	}
	
	public void setUserData(Object _data) {
		myUserData = _data;
	}	

	/**
	 * Neither the source nor the user data appears in the string.
	 */
	public String toString() {

		StringBuilder str = new StringBuilder();

		str.append("EM Notification from NEX. ");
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
