package se.elnolia.cello.em.fm.common.config.ifc;

import java.awt.Component;

/**
 * Service for printing a component and setting up the page layout.
 */

public interface PrintingService {
	public void print(Component panel, String filePath);
	
	/**
	 * Takes and returns nothing, so any chosen layout stays inside the implementation.
	 */
	public void pageLayout();
}
