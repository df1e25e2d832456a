package se.elnolia.cello.swe.view;

import javax.swing.JComponent;

import se.elnolia.cello.swe.controller.UpSweController;
import se.elnolia.cello.swe.model.UpSweModel;

/**
 * Creates base interface for all view implementations. Needs to be implemented for all view implementations.
 */
public interface UpSweView {
	//Sets SWE model for the view
    void setModel(UpSweModel aModel);
    
    //Sets the controller for the view
    void setController(UpSweController aController);
    
    //Initializes SWE view
    void initialize();
    
    //Re-initializes SWE view
    void reInitialize();
    
    //Makes the SWE view visible and brings the view to the front
    void showUI(boolean bringToFront);
    
    //Handles cases when connection is lost
    void nodeConnectionLost();
    
    //Handles cases when connection is restored
    void nodeConnectionRestored();
    
    //Closes SWE view
    void exit();
    
    //Returns SWE view component
    JComponent getComponent();
   
    /**
     * Selects the specified row from the table
     * @param upName
     *        The row to select
     */
    void selectRowWithItem(String upName);
}
