package se.elnolia.cello.nex;

import java.util.Collection;

import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.nex.viewservices.ViewI;

/**
 * <code>UI</code> is the interface that is used by the presenter to control and
 * send information to the GUI.
 */
public interface UI extends MessengerI {

    /**
     * Sets up the UI after creating its elements
     */
    void initialize();

    /**
     * Shows or hides the view
     * 
     * @param show
     *            show the view if true, otherwise hide
     */
    public void showUI(boolean show);

    /**
     * Sets the given view to the view panel
     * @param aView the view to set
     */
    public void setView(ViewI aView);

    /**
     * Displays the info given to the info panel
     * @param aString the info string
     */
    public void setStatusMessage(final String aString);

    // For Mo Browsing
    void enableForwardView(boolean status);

    /**
     * Counterpart of enableForwardView. It enables or disables the backward step in MO browsing.
     */
    void enableBackwardView(boolean status);

    /**
     * Gives the UI the collection of view names to show. The collection's iteration order is the
     * order the caller provides.
     */
    void updateViewNames(Collection<String> views);
    
    /**
     * Asks the user if mo with the given topMethod should be used as the top level mo or not.
     * 
     * @param topMethodFinds list of Mo objects, one per top method
     * @return The selected top method
     */
	Mo askForTopMo(Collection<Mo> topMethodFinds);


	/**
	 * Ask the user if an action should proceed or not.
	 * 
	 * @param title
	 *  The title of the dialog that asks the user if the action should proceed or not.
	 * @param message
	 *  The message that explains what will happen if the user allows the action to proceed.
	 * @param okText
	 * 	 The text of the button that allows the action to proced.
	 * @param noText
	 *   The text of the button that prevent the action from proceding.
	 * @return
	 * 		True if the user allows the action to proceed else false.
	 */
	boolean getConfirmationToProceed(String title, String message, String okText, String noText);


	/**
	 * Updates the title for the initial tool.
	 */
	void updateTitleForInitialTool();
}
