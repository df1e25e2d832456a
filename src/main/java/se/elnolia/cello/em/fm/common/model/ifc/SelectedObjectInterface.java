package se.elnolia.cello.em.fm.common.model.ifc;

import javax.swing.JFrame;

import se.elnolia.cello.em.fm.common.model.impl.RecordContent;

/**
 * The presentation owner of the details view must implement this interface to handle details
 * view data and behaviour correctly.
 */
public interface SelectedObjectInterface {
    /**
     * @return used to fill the details view.
     */
    RecordContent getSelectedObject();

    /**
     * Additional details may come in unpredictable moments. The view
     * gets either hidden or destroyed when closed by the users. The owner must
     * do the following:
     *   1. If the presenter holds a reference to the view that reference must be cleared.
     *   2. Any registered listener to the view must be removed.
     *   3. Any registered action to any button of the view must be removed.
     */
    void disposeDetailWindow();

    /**
     * This implies that the owner can be the frame owner of the details view.
     */
    JFrame getView();
}
