/*
 * Controller that keeps the model passed to its constructor and a view attached later through
 * setView. The view methods are passed on only once a view is attached.
 */
package se.elnolia.cello.swe.controller;

import se.elnolia.cello.swe.model.CvSweModel;
import se.elnolia.cello.swe.view.CvSweView;

public class CvSweControllerImpl implements CvSweController{

	
	private CvSweModel myModel = null;
	private CvSweView myView = null;
	
	
	public CvSweControllerImpl(CvSweModel aModel){
		myModel = aModel;
	}
	
	public CvSweModel getModel() {
		return myModel;
	}


	public void initializeView(){
		if(myView != null)
			myView.initialize();
	}


	@Override
	public void setView(CvSweView aCvSweView) {
		// Replaces any earlier view. Passing null turns both forwarding methods back into no-ops.
		myView = aCvSweView;
	}
	
	public void showUIView(boolean visible){
		if(myView != null){
			myView.showUI(visible);
		}		
	}

}
