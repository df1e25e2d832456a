/*
 * Model for one managed object named by its LDN. It offers tool services, configuration and the MO
 * model, holds a UI view to refresh, and hears of node connection loss and restore.
 */
package se.elnolia.cello.swe.model;

import se.elnolia.cello.neal.NodeConnectionListener;
import se.elnolia.cello.swe.model.momodel.CvMoModel;
import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServices;
import se.elnolia.cello.swe.view.CvSweView;

public interface CvSweModel extends NodeConnectionListener{

	public String getLDN();

	public SweToolServices getToolServices();

	public void addUiView(CvSweView uiView);
	
	public void refreshUiView();

	public CvMoModel getMoModel();
	
	public Configuration getConfiguration();
	
	public void exit();

}
