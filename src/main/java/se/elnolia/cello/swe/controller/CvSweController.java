/*
 * Defines how a CvSweModel is joined to a CvSweView and how that view is started and shown.
 */
package se.elnolia.cello.swe.controller;

import se.elnolia.cello.swe.model.CvSweModel;
import se.elnolia.cello.swe.view.CvSweView;

public interface CvSweController {

	public void setView(CvSweView aCvSweView);
	
	public CvSweModel getModel();
	
	public void initializeView();
	
	public void showUIView(boolean visible);
}
