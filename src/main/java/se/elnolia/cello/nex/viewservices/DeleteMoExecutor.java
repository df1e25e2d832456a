/*
 * Deletes the selected MOs as a Runnable and reports the outcome on the UI. When deletion finishes
 * without an exception, it also sends an MO-deleted EM notification through the tool services,
 * with the deletor's MO list as user data. On failure, no notification is sent.
 */
package se.elnolia.cello.nex.viewservices;

import java.util.logging.Level;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.UI;
import se.elnolia.cello.nex.toolservices.NexEvent;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.utils.MoDeletor;

/**
 * The runnable to execute the delete
 * 
 */
public class DeleteMoExecutor implements Runnable {

	private MoDeletor myMoDeletor = null;
	private ToolServicesI myToolServices = null;
	private UI myUI;
	private boolean completeSuccessful = false;

	/**
	 * Stores the three collaborators unchecked; run() calls all of them, so none may be null.
	 */
	public DeleteMoExecutor(MoDeletor aMoDeletor, ToolServicesI aToolServices,
			UI aUI) {
		myMoDeletor = aMoDeletor;
		myToolServices = aToolServices;
		myUI = aUI;
	}

	@Override
	public void run() {

		try {
			myMoDeletor.deleteAll();
			myUI.setStatusMessage("Selected MOs deleted");
			// Set only after the status message, so an exception from setStatusMessage also counts
			// as failure and suppresses the notification.
			completeSuccessful = true;
			NexLog.logger().log(Level.INFO, "DeleteMoExrcutor successful to delete MOs\n");
		} catch (Exception e) {
			// The failure dialog lists the LDN string the deletor reports at the time of the
			// exception.
			String ldnList = myMoDeletor.getDeletedMosList();
			myUI.setMessage("Deletion failure.",
					"It was not possible to delete MO(s):\n" + ldnList, e, false);
			NexLog.logger().log(Level.INFO, "DeleteMoExrcutor failed to delete MOs\n");
			completeSuccessful = false;
		}

		if (completeSuccessful) {
			/**
			 * Send EM Notification
			 * 
			 */
			Object mySource = this;
			String myType = ViewServicesI.EM_MO_DELETED;
			// The sequence number is wall-clock milliseconds, so two events in the same
			// millisecond share a value.
			long mySequenceNumber = System.currentTimeMillis();
			String[] myLdnsUserData = myMoDeletor.getMosList();
			NexEvent myNexEvent = new NexEvent(myType, mySource,
					mySequenceNumber);
			myNexEvent.setUserData(myLdnsUserData);
			myToolServices.sendEmNotification(myNexEvent);
			NexLog.logger().log(Level.INFO, "DeleteMoExecutor sent EM notification\n");
		}

	}

}
