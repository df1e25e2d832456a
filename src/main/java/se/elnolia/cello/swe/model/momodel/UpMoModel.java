package se.elnolia.cello.swe.model.momodel;

import java.util.List;

import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * This interface consists of all the methods to be used to retrieve and manipulate attributes and
 * other data for a mo model.
 */
public interface UpMoModel {

	/**
	 * Get the LDN of this model.
	 * 
	 * @return
	 */
	public String getLDN();
	
	
	/**
	 * Get the MO reference of this model.
	 * 
	 * @return
	 */
	public Mo getMoRef();
	
	
	/**
	 * Get the MOM class of this model.
	 * 
	 * @return
	 */
	public MomClass getMomClass();
	

	
	/**
	 * Retrieve the description of the MO class from the mom file.
	 * 
	 * @return
	 */
	public String getDescription();
	
	
	
	/**
	 * Retrieve all attributes from the mom file and the getNameValue from the
	 * MoRef object.
	 * 
	 * @return
	 */
	public List<NameValue> getAttributes();
	
	
	/**
	 * Read all models from servers if necessary. In this method all necessary
	 * attributes, are read.
	 */
	public void refreshModels();
	
	
	/**
	 * Save all attribute values to the servers models.
	 */
	public void applyAttributeModelValues();
	
	
	/**
	 * Retrieve all actions from the mom file.
	 * 
	 * @return
	 */
	public List <MomAction> getActions();

	
	

	// For table generation
	/**
	 * This method returns the table header when calling the getTableData() method.
	 * This is just the attribute names.
	 */
	public String[] getTableHeader();
	
	
	
// getTableData generates the current table
	public List<List<String>> getTableData();


}
