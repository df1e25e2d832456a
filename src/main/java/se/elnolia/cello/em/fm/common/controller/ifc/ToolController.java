package se.elnolia.cello.em.fm.common.controller.ifc;

import se.elnolia.security.launcher.eprops.EmasException;

/**
 * Controller of tool 
 * At the highest abstraction level ToolController of log tool 
 * automatically connects the underlying logs for the filter view
 * and presents the filtered data in an active and a history table view.
 *
 */
public interface ToolController {

    /**
     * initiates the controller. Invokes setting up the view, discovering vs connecting to node etc 
     * Call from applications main thread
     * @throws EmasException
     */
    public void init() throws EmasException;

    /**
     * Invoked by user when double clicking on a row in the table model
     * Call on event dispatching thread
     */
    public void bringGuiToFront();

    /**
     * Invoked by user when clicking on a row in the table model
     * 
     * Call on event dispatching thread
     */
    public void rowSelected();

}
