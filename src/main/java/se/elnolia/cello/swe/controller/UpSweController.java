/*
 * Defines how an UpSweModel is joined to an UpSweView and how that view is started and shown.
 */
package se.elnolia.cello.swe.controller;

import se.elnolia.cello.swe.model.UpSweModel;
import se.elnolia.cello.swe.view.UpSweView;

public interface UpSweController {

	public void setView(UpSweView aUpSweView);
	
	public UpSweModel getModel();
	
	public void initializeView();
	
	public void showUIView(boolean visible);
}
