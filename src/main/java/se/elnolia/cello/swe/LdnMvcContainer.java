package se.elnolia.cello.swe;

import javax.swing.JComponent;

/*
 * A container for an LDN that has a Model View Controller structure.
 */
public interface LdnMvcContainer {
	
   /**
    * Gets the LDN for this
    * @return the LDN
    */
	String getLdn();
	
	/**
	 * Activate the LdnMvcContainer.
	 */
	void activate();
	
	/**
	 * Starts the LDN mvc container.
	 */
	void doStart();
	
	/**
	 * Stops the LDN mvc container.
	 */
	void doStop();
	
	/**
	 * Gets the contained JComponent
	 * @return the component in the mvc container
	 */
	JComponent getComponent();
	
	/**
	 * Refreshes the view and selects the row with the given item id.
	 * @param itemToSelect the id of the requested item to find
	 */
	void refresh(String itemToSelect);
}
