/*
 * Intercepts key presses ahead of normal dispatch and maps shortcuts to the owning Gui: Shift+F9
 * fetches a trace log in the background, Shift+F3 or Ctrl+G prompts for an LDN to open, and F5
 * requests a refresh. Returning true consumes the event.
 */
package se.elnolia.cello.nex.gui;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class FrameKeyListener implements KeyEventDispatcher {
	
	public Gui gui;
	
	public FrameKeyListener(Gui gui) {
		this.gui = gui;
	}
		
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only KEY_PRESSED matches, so the release and typed events reach the final return false.
		if(e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_F9 && e.getID() == KeyEvent.KEY_PRESSED) {
			Runnable runnable = new Runnable() {
			    public void run() {
			    	gui.getEmTraceLog();			    	
			    }
			};
			// Runs the fetch on its own thread so this method returns at once; shutdown lets the
			// task finish, and then the thread ends.
			ExecutorService exec = Executors.newSingleThreadExecutor();
			exec.execute(runnable);
			exec.shutdown();
			return true;
		} else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_F3 && e.getID() == KeyEvent.KEY_PRESSED 
				|| e.isControlDown() && e.getKeyCode() == KeyEvent.VK_G && e.getID() == KeyEvent.KEY_PRESSED) {
			Object[] options = {"Go To", "Cancel"};

			JOptionPane pane = new JOptionPane("Go to LDN:", 
			    JOptionPane.PLAIN_MESSAGE, 
			    JOptionPane.OK_CANCEL_OPTION,
			    /* no icon */ null,
			    options, options[0]);
			pane.setWantsInput(true);
			pane.setInitialSelectionValue(gui.getSelectedLdn());
			JDialog dialog = pane.createDialog(gui, "Open in Containment View");
			// The dialog is modal, so this blocks until a button is pressed or the window is
			// closed; closing the window leaves getValue null.
			dialog.setVisible(true);

			/* Extract the user-supplied value */
			Object selectedButtonText = pane.getValue();
			dialog.dispose();

			if (null != selectedButtonText && selectedButtonText.equals(options[0])) {
				String value = (String)pane.getInputValue();
				if(null != value && value.length() > 0) {
					gui.gotoLDN(value);
				}
			}
			
			return true;
		} else if(KeyEvent.VK_F5 == e.getKeyCode()) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				gui.refreshRequested();
				// Returns false so the F5 press still reaches other listeners.
				return false;
			}
		}
		return false;
	}

}
