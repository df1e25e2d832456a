/*
 * Declares what a view offers: setup with its element, model, tool names, messenger and services;
 * selecting and reading LDNs as a String or collection; expanding the tree; showing the LDN column
 * and adding or removing user columns; exporting; deleting selected MOs; online, offline and
 * accessibility state; and teardown.
 */
package se.elnolia.cello.nex.viewservices;

import java.util.Collection;

import se.elnolia.cello.nex.MessengerI;
import se.elnolia.cello.nex.gui.NodeStateIcon;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;
import se.elnolia.cello.nex.viewservices.model.ViewModelI;

public interface ViewI {

	/**
	 * The work tool names, messenger, tool services and view services are all handed to the view
	 * at once here.
	 */
	void init(ViewElementI aViewElement, ViewModelI anViewModel,
			Collection<String> aWrkTools, MessengerI cm, ToolServicesI ts,
			ViewServicesI vs);

	void selectLDNs(Collection<String> ldnList);

	String getSelectedLDNs();

	Collection<String> getSelectedLDNsInCollection();

	String getSelectedLDN();

	void expandToLevel(final int i);

	void expandAll();

	void setShowLdnColumn(boolean theNewStatus);

	boolean getShowLDN();

	String getExportString();

	Collection<String> getColumnNamesAddedByUser();

	void deleteSelectedMOs();

	void destroy();

	String getName();

	ViewModelI getViewModel();

	void addColumnByClient(String newColumnName);

	void removeColumnByClient(String headerToRemove);

	boolean isInitiated();

	void offLine();

	void onLine();

	void setToAccessible(boolean reallyAccessible);

	void selectRootMo(boolean scrollToIt);

	void refreshRequested();

	void setNodeStateIcons(NodeStateIcon [] iconStateList);
}
