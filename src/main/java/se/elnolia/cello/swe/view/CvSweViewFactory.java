package se.elnolia.cello.swe.view;

import se.elnolia.cello.swe.controller.CvSweController;
import se.elnolia.cello.swe.model.CvSweModel;
import se.elnolia.cello.swe.view.gui.CvSweGui;

/**
 * Creates view entity.
 */
public abstract class CvSweViewFactory {
    /**
     * Creates the view for SWE.
     * @param aController
     *        The controller for the view component. All the actions done on the view need to pass through the controller.
     * @param aModel
     *        The underlying model which the view represent.
     * @return Returns a newly created SWE view component
     */ 
    public static CvSweView createCvSweView(CvSweController aController, CvSweModel aModel) {
        // Always returns a new CvSweGui; callers only see the CvSweView interface, so the concrete
        // view is chosen here alone.
        return new CvSweGui(aController, aModel);
    }
}
