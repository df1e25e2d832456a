/*
 * Supplies the view services. After setViewServices, createViewServices returns the stored
 * instance and ignores its arguments. Before that, each call constructs a new ViewServices from
 * the given tool services and configuration.
 */
package se.elnolia.cello.nex.viewservices;

import java.util.logging.Level;

import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.toolservices.ToolServicesI;

public class ViewServicesFactory {

	private static ViewServicesI myViewServices = null;
	/**
	 * Static and never reset here, so an injected instance stays in effect for all later calls.
	 */
	private static boolean myStubIsSet = false;

	public static ViewServicesI createViewServices(ToolServicesI toolServices,
			ConfigurationI configReader) {
		if (myStubIsSet) {
			NexLog.logger().log(Level.FINEST, "returning the view services");
			return myViewServices;
		}
		NexLog.logger().log(Level.FINEST, "create the view services");
		return new ViewServices(toolServices, configReader);
	}

	public static void setViewServices(ViewServicesI viewServicesStub) {
		myViewServices = viewServicesStub;
		myStubIsSet = true;
	}

}
