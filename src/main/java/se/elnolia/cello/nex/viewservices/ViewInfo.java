package se.elnolia.cello.nex.viewservices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import se.elnolia.cello.nex.viewservices.model.ViewModelI;

/**
 * Storage of all views information.
 */
public class ViewInfo {

	/**
	 * A view name may exist in more than one map; lookups try pre-defined first, then
	 * user-defined, then imported.
	 */
	private Map<String, ViewModelI> myPreDefViewModels; // Pre-defined views

	private Map<String, ViewModelI> myUserDefViewModels; // User-defined views

	private Map<String, ViewModelI> myImportedViewModels; // Imported views

	private ViewServicesI viewServ;

	private boolean preDefsInitiated = false;
	private boolean userDefsOnceInitiated = false;
	private boolean importedOnceInitiated = false;

	/**
	 * ViewInfo constructor.
	 * 
	 * @param viewServices
	 */
	public ViewInfo(ViewServicesI viewServices) {

		viewServ = viewServices;

		myPreDefViewModels = new HashMap<String, ViewModelI>();
		myUserDefViewModels = new HashMap<String, ViewModelI>();
		myImportedViewModels = new HashMap<String, ViewModelI>();
	}

	/*
	 * THE METHODS FOR INFORMATION.
	 */

	/**
	 * Get the names of classes on the top.
	 * 
	 * @param viewName
	 */
	public Collection<String> getTopMoClasses(String viewName) {

		ViewModelI model = null;
		if (myPreDefViewModels.containsKey(viewName)) {
			model = myPreDefViewModels.get(viewName);
		} else if (myUserDefViewModels.containsKey(viewName)) {
			model = myUserDefViewModels.get(viewName);
		} else if (myImportedViewModels.containsKey(viewName)) {
			model = myImportedViewModels.get(viewName);
		}

		if (null != model) {
			return model.getTopMoClasses();
		} else {
			// viewName is not recognizable.
			return new ArrayList<String>();
		}
	}

	/**
	 * Get valid views for this moClassName.
	 * 
	 * @param moClassName
	 * @return The valid views
	 */
	public Collection<String> getViewsForMoClass(String moClassName) {

		// Pre-defined views load only once. User-defined and imported views load here only on
		// first use; later changes need an explicit fillIn call.
		fillInPreDefViews();
		if (!userDefsOnceInitiated) {
			fillInUserDefViews();
		}
		if (!importedOnceInitiated) {
			fillInImportedViews();
		}

		// Views are added in map-group order. Within a group the order follows HashMap iteration
		// and is unspecified.
		Vector<String> supportedViews = new Vector<String>();
		Set<String> viewNames;

		// For Pre-defined
		viewNames = myPreDefViewModels.keySet();

		for (String viewName : viewNames) {
			ViewModelI model = myPreDefViewModels.get(viewName);
			// Check if this view contain the top MO class in question.
			if (null != model && model.getTopMoClasses().contains(moClassName)) {
				supportedViews.add(viewName);
			}
		}

		// For User-defined
		viewNames = myUserDefViewModels.keySet();

		for (String viewName : viewNames) {
			ViewModelI model = myUserDefViewModels.get(viewName);
			// Check if this view contain the top MO class in question.
			if (null != model && model.getTopMoClasses().contains(moClassName)) {
				supportedViews.add(viewName);
			}
		}

		// For Imported
		viewNames = myImportedViewModels.keySet();

		for (String viewName : viewNames) {
			ViewModelI model = myImportedViewModels.get(viewName);
			// Check if this view contain the top MO class in question.
			if (null != model && model.getTopMoClasses().contains(moClassName)) {
				supportedViews.add(viewName);
			}
		}

		return supportedViews;
	}

	/**
	 * Get the description of this view.
	 * 
	 * @param viewName
	 * @return null if viewName is not found in this ViewInfo.
	 */
	public String getDescription(String viewName) {

		if (myPreDefViewModels.containsKey(viewName)) {
			return myPreDefViewModels.get(viewName).getDescription();
		} else if (myUserDefViewModels.containsKey(viewName)) {
			return myUserDefViewModels.get(viewName).getDescription();
		} else if (myImportedViewModels.containsKey(viewName)) {
			return myImportedViewModels.get(viewName).getDescription();
		} else {
			// viewName is not recognizable.
			return null;
		}
	}

	/*
	 * THE STRUCTURE FILLED WHEN NEEDED.
	 */

	public void fillInPreDefViews() {

		// Runs once per instance. Later calls keep the first result even if the view services
		// change.
		if (preDefsInitiated) {
			// View model is already fixed.
			// Return with no change.
			return;
		}

		// Default containment view must exist always!
		myPreDefViewModels.put(
				ViewServicesI.CONTAINMENT_VIEW_NAME,
				viewServ.getViewModel(ViewServicesI.CONTAINMENT_VIEW_NAME,
						ViewServicesI.ViewType.CONTAINMENT));

		Collection<String> keys = viewServ.getPreDefViewNames();
		for (String key : keys) {
			ViewModelI model = viewServ.getViewModel(key,
					ViewServicesI.ViewType.PREDEFINED);
			if (null != model) {
				myPreDefViewModels.put(key, model);
			}
		}

		preDefsInitiated = true;
	}

	public void fillInUserDefViews() {

		// Clears first, so views that have been removed do not survive a reload. Unlike
		// pre-defined views, this reloads on every call.
		myUserDefViewModels.clear();

		Collection<String> keys = viewServ.getUserDefViewNames();
		for (String key : keys) {
			ViewModelI model = viewServ.getViewModel(key,
					ViewServicesI.ViewType.USERDEFINED);
			if (null != model) {
				myUserDefViewModels.put(key, model);
			}
		}

		userDefsOnceInitiated = true;
	}

	public void fillInImportedViews() {

		// Same reload rule as fillInUserDefViews: clear, then rebuild from the current imported
		// names.
		myImportedViewModels.clear();

		Collection<String> keys = viewServ.getImportedViewNames();
		for (String key : keys) {
			ViewModelI model = viewServ.getViewModel(key,
					ViewServicesI.ViewType.IMPORTED);
			if (null != model) {
				myImportedViewModels.put(key, model);
			}
		}

		importedOnceInitiated = true;
	}

	/**
	 * Must be the last call. Afterwards the maps are null, and every other method throws
	 * NullPointerException.
	 */
	public void destroy() {

		myPreDefViewModels.clear();
		myPreDefViewModels = null;

		myUserDefViewModels.clear();
		myUserDefViewModels = null;

		myImportedViewModels.clear();
		myImportedViewModels = null;

		viewServ = null;
	}

}
