/*
 * Hands out views. After setView has been called, every createView returns that stored view (even
 * a null one) and ignores the name. Before that, each call builds a new GuiView.
 */
package se.elnolia.cello.nex.viewservices;

import java.util.logging.Level;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.GuiView;

public class ViewFactory {

	private static ViewI myView = null;
	/**
	 * Static and never cleared here, so one setView call lasts for the rest of the process.
	 */
	private static boolean myStubIsSet = false;

	public static ViewI createView(String name) {
		if (myStubIsSet) {
			NexLog.logger().log(Level.FINEST, "returning the view");
			return myView;
		}
		NexLog.logger().log(Level.FINEST, "create the view");
		return new GuiView(name);
	}

	public static void setView(ViewI viewStub) {
		myView = viewStub;
		myStubIsSet = true;
	}

}
