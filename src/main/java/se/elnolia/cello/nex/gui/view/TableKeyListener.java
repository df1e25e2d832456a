/*
 * Clears the status message on every key press and deletes the view's selected MOs when Delete is
 * pressed; key release and key typed events are ignored.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import se.elnolia.cello.nex.MessengerI;
import se.elnolia.cello.nex.viewservices.ViewI;

public class TableKeyListener implements KeyListener {

	private MessengerI messenger;
	private ViewI myView;

	public TableKeyListener( MessengerI aMessenger, ViewI view) {
		messenger = aMessenger;
		myView = view;
	}

	public void keyPressed(KeyEvent e) {
		messenger.setStatusMessage( "");
		int keyCode = e.getKeyCode();
		if( KeyEvent.VK_DELETE == keyCode) {
			myView.deleteSelectedMOs();
		}
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}

}
