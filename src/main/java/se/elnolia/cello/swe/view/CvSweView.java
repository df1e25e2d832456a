package se.elnolia.cello.swe.view;

import javax.swing.JComponent;

import se.elnolia.cello.swe.controller.CvSweController;
import se.elnolia.cello.swe.model.CvSweModel;

/**
 * Creates base interface for all view implementations. Needs to be implemented for all view implementations.
 */
public interface CvSweView {

	//Sets SWE model for the view
    void setModel(CvSweModel aModel);
    
    //Sets the controller for the view
    void setController(CvSweController aController);
    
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
    
    //Returns the component associated with the view
    JComponent getComponent();
    
    //Closes the view
    void exit();
    
    /**
     * Selects the specified row from the table
     * @param rowToSelect
     *        The row to be selected
     */
    void selectRowWithItem(String rowToSelect);
}
