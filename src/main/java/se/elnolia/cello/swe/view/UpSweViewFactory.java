package se.elnolia.cello.swe.view;

import se.elnolia.cello.swe.controller.UpSweController;
import se.elnolia.cello.swe.model.UpSweModel;
import se.elnolia.cello.swe.view.gui.UpSweGui;

/**
 * Creates view entity.
 */
public abstract class UpSweViewFactory {
	/**
     * Creates view for SWE.
     * @param aController
     *        The controller for the view component. All the actions done on the view need to pass through the controller.
     * @param aModel
     *        The underlying model which the view represent.
     * @return Returns a newly created SWE view component
     */ 
    public static UpSweView createUpSweView(UpSweController aController, UpSweModel aModel) {
        // Always returns a new UpSweGui; callers only see the UpSweView interface, so the concrete
        // view is chosen here alone.
        return new UpSweGui(aController, aModel);
    }
}
