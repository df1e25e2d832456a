/*
 * Controller that keeps the model passed to its constructor and a view attached later through
 * setView. The view methods are passed on only once a view is attached.
 */
package se.elnolia.cello.swe.controller;

import se.elnolia.cello.swe.model.UpSweModel;
import se.elnolia.cello.swe.view.UpSweView;

public class UpSweControllerImpl implements UpSweController{

	
	private UpSweModel myModel = null;
	private UpSweView myView = null;
	
	
	public UpSweControllerImpl(UpSweModel aModel){
		myModel = aModel;
	}
	
	public UpSweModel getModel() {
		return myModel;
	}


	public void initializeView(){
		if(myView != null)
			myView.initialize();
	}


	@Override
	public void setView(UpSweView aUpSweView) {
		// Replaces any earlier view. Passing null turns both forwarding methods back into no-ops.
		myView = aUpSweView;
	}
	
	public void showUIView(boolean visible){
		if(myView != null){
			myView.showUI(visible);
		}		
	}

}
