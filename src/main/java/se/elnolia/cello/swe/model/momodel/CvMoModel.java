/*
 * Defines access to one configuration-version MO named by its LDN. It covers the MOM class,
 * description, attributes, actions and table rows for display, plus per-version operations on the
 * rollback list, startable state and deletion.
 */
package se.elnolia.cello.swe.model.momodel;

import java.util.List;

import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;

public interface CvMoModel {

	public String getLDN();
	
	public Mo getMoRef();

	public MomClass getMomClass();

	public String getDescription();

	public List<NameValue> getAttributes();

	/**
	 * Declared to throw, so callers must handle a failed refresh.
	 */
	public void refreshModels() throws Exception;

	public void applyAttributeModelValues();

	public List<MomAction> getActions();

	public String[] getTableHeader();

	public List<List<String>> getTableData();

	public void setFirstRollbackList(String cvName);

	public void removeFromRollbackList(String cvName);

	/**
	 * The only per-version operation declared to throw, so callers must handle its failure, unlike
	 * the rollback-list and delete calls.
	 */
	public void setStartable(String cvName) throws Exception;

	public boolean canDelete(String cvName);

	public boolean isRestorable(String cvName);

	public void deleteCV(String cvName);
	
	public int getRbHeaderPosition();
}
