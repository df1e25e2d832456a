package se.elnolia.cello.nex.viewservices.viewlist.model;

import java.util.Collection;

/**
 * Read-only access to the load modules listed in a parsed view list.
 */
public interface ViewlistModelI {

	
	/**
	 * Returns all load modules in the view list.
	 * 
	 * <p> 
	 * @return list of {@link ViewLoadModuleData} containing data on all load modules in the view. 
	 * If no load module data is found the list will be empty.
	 */
	Collection<ViewLoadModuleData> getAllViewLoadModules();
	
}
