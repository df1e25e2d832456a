/*
 * Builds a CvMoModelImpl for one LDN, using the node and MIM model reached through the tool
 * services, and keeps it with the services and configuration. At most one view is held. Connection
 * events and refresh requests go to that view and are dropped while none is attached.
 */
package se.elnolia.cello.swe.model;

import se.elnolia.cello.neal.NodeConnectionEvent;
import se.elnolia.cello.swe.model.momodel.CvMoModel;
import se.elnolia.cello.swe.model.momodel.CvMoModelImpl;
import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServices;
import se.elnolia.cello.swe.view.CvSweView;

public class CvSweModelImpl implements CvSweModel{
	
	
	private SweToolServices myToolServices = null;
	private CvSweView myView = null;
	private CvMoModel myMoModel = null;
	private Configuration myConfiguration = null;
	/**
	 * Placeholder until construction. The constructor always overwrites it with the given LDN,
	 * even when that is null.
	 */
	private String myLdn = "not set yet";
	
    public CvSweModelImpl(String aLDN, SweToolServices ts, Configuration cs){

		myLdn = aLDN;
		myToolServices = ts;
		myConfiguration = cs;
    	// Any failure building the MO model, including a null services argument, is rethrown as a
    	// RuntimeException. The object is then never created with a null MO model.
    	try{
	        myMoModel = new CvMoModelImpl( myLdn, myToolServices.getNodeServices().getNode(), myToolServices.getNodeServices().getMimModel());
    	}catch(Exception e){
    		throw new RuntimeException(e);
    	}
    	
	}
	
	public SweToolServices getToolServices(){
		return myToolServices;
	}

	public void connectionLost(NodeConnectionEvent event) {
		if(myView != null)
			myView.nodeConnectionLost();
	}

	public void connectionRestored(NodeConnectionEvent event) {
		if(myView != null)
			myView.nodeConnectionRestored();
	}

	/**
	 * Stores a single view. A second call replaces the first view rather than adding to it.
	 */
	public void addUiView(CvSweView uiView){
		myView = uiView;
	}
	
	public String getLDN(){
		return myLdn;
	}
	
	public CvMoModel getMoModel(){
		return myMoModel;
	}
	public void exit(){
	}
	public Configuration getConfiguration(){
		return myConfiguration;
	}
	public void refreshUiView(){
		if(myView!=null){
			myView.reInitialize();
		}
	}
}
