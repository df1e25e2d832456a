package se.elnolia.cello.nex.gui;

import javax.swing.JFrame;

import se.elnolia.cello.nex.MessengerI;

/*
 * This is an interface to the gui that owns this frame.
 */
public interface OwnerFrameI extends MessengerI {

    /**
     * Returns the JFrame that owns this.
     */
    public JFrame getFrame();
    
    /**
     * get the title used in the containment tools gui frame.
     */
    public String getToolTitle();

    /**
     * get the host name.
     */
    public String getHostName();
	
    /**
     * Sets whether a view is listening.
     */
    public void viewIsListening(boolean isListening);
	
    /**
     * Returns whether tree nodes are shown with a prefix.
     */
    public boolean showTreeNodePrefix();
	
}
