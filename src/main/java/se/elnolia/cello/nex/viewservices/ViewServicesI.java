package se.elnolia.cello.nex.viewservices;

import java.io.File;
import java.util.Collection;
import java.util.zip.ZipException;

import se.elnolia.cello.nex.UI;
import se.elnolia.cello.nex.viewservices.model.ViewModelI;

public interface ViewServicesI {

	/*
	 * PRE: The name must identify a valid view with this type.
	 */
	ViewModelI getViewModel(String viewName, ViewType aViewType);

	/**
	 * @return List of names for all views/models that is available for this
	 *         user.
	 * @throws ZipException
	 */
	Collection<String> getAvailableViewNames() throws ZipException;

	/**
	 * @return List of names for all imported views/models that is available for
	 *         this user.
	 */
	Collection<String> getImportedViewNames();

	public Collection<String> getUserDefViewNames();

	Collection<String> getPreDefViewNames();

	/**
	 * Start specified view
	 * 
	 * @param node
	 * @param viewName
	 * @return false if not success
	 */
	boolean startView(String node, String viewName);

	/**
	 * Import view file.
	 * 
	 * @param viewFile
	 */
	void importView(File viewFile);

	void removeImportedView(String viewName);

	void setUI(UI ui);

	void destroy();

	void setNextView();

	void setPreviousView();

	ViewInfo getViewInfo();

	String getUserDefDirectory();

	void prepareClose();

	/**
	 * Get the view file for the imported view.
	 * 
	 * @param viewName
	 * @return File
	 */
	File getFileForImportedView(String viewName);

	/**
	 * Get the Names (properties) of all MO attributes included in all views
	 * available for the user.
	 * 
	 * @return Collection<String>
	 */
	Collection<String> getMomAttributes();

	void deleteMos(String ldns);

	/**
	 * The type of a view.
	 */
	enum ViewType {
		CONTAINMENT, PREDEFINED, USERDEFINED, IMPORTED, UNKNOWN;
	}

	/**
	 * ViewInfo always registers this name among the pre-defined views.
	 */
	String CONTAINMENT_VIEW_NAME = "Containment (MOM based)";

	// Internal string for EM Notification
	final static String EM_MO_DELETED = "se.elnolia.cello.nex.MO_DELETED";

	// Headings of the view list
	final static String PREDEF_HEADING = "-------PREDEFINED VIEWS------";
	final static String USERDEF_HEADING = "-------USER-DEFINED VIEWS-----";
	final static String IMPORT_HEADING = "-------IMPORTED VIEWS----------";
	// Endings of view names in the view list
	final static String IMPORTEDVIEW_ENDING = "  ";
	final static String USERVIEW_ENDING = " ";

}
