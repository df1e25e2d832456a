/*
 * Checked exception for an MO deletion that is refused or fails; the reason is the message, and
 * the LDN it concerns is set separately.
 */
package se.elnolia.cello.nex.viewservices.utils;

public class MoDeleteException extends Exception {
   
	private static final long serialVersionUID = 6380986807990774268L;
	private String myLdn = null;
	
	public MoDeleteException(String reason) {
		super(reason);
	}
	
	public String getLdn() {
		return myLdn;
	}
	
	public void setLdn(String myLdn) {
		this.myLdn = myLdn;
	}

}
