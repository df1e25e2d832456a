package se.elnolia.cello.nex.viewservices.model;

import java.util.Collection;

import se.elnolia.cello.neal.cm.NameValue;

/**
 * This interface is the specification of the view element. It contains all the
 * operations that can be done on these elements in relation to the node data
 * and data associated with the viewModel. What it can not do however are GUI
 * related tasks like rendering. Client specific rendering methods must be
 * designed specifically for the client type (Swing/AWT/WEB). They must also
 * only be applicable on view element instances of type TreeNodeObject.
 */

public interface ViewElementI {
	
	public static final String NOT_APPLICABLE = "Not Applicable";

	/**
	 * Each type matches by name one fetch method of TreeNodeObjectHelperI, such as getSubMOsAsMO,
	 * getSubMOsAsFolder and getSubMOsAsParent.
	 */
	public enum ViewElementType {

		MO, FOLDER, CHILD, REFERENCE, PARENT, CONTAINMENT

	};

	/**
	 * Gets the children of this element. If this is an MO element then the
	 * children will be based on Relation elements in the attached view model. A
	 * folder element will always return MO type children among the children
	 * elements. If this element has no children, it will return a empty list.
	 * This method is used by client user interfaces to fetch all subordinate
	 * elements to render in the tree.
	 * 
	 * @return the children
	 */
	public Collection<ViewElementI> getChildren() throws Exception;

	public Collection<ViewElementI> getChildren(String[] attributeList) throws Exception;

	/**
	 * Gets the ldn.
	 * 
	 * @return the ldn
	 */
	public String getLdn();

	/**
	 * Gets the name. If no attribute name is associated with this element then
	 * the name of the MO is returned. This is used with the leaf tree node
	 * elements of the view model.
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * Gets the description. This is used with the tree nodes.
	 * 
	 * @return the description
	 */
	public String getDescription();

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public ViewElementType getType();

	/**
	 * Gets the referencing attribute. This method is only used by MO type view
	 * elements. It shall only return the assigned value of this attribute and
	 * not fetch a new value from the node. It must in the case this method is
	 * called, first refresh the attribute by the refreshAttribute() method.
	 * 
	 * @return the referencing attribute
	 */
	public String getReferencingAttribute();

	public String getMoClass();

	/**
	 * Refreshes the given attributes of this element.
	 */
	public void refreshAttributes(String[] fetchAttributeList);

	/**
	 * Checks hasChildren potentially expensive calls to the cm service.
	 * 
	 * @return true, if successful
	 */
	public boolean refreshHasChildren();

	/**
	 * Gets the tasks associated with this element.
	 * 
	 * @return the tasks
	 */
	public Collection<Task> getTasks();

	/**
	 * Gets the attribute value. This method assumes that the attribute has
	 * previously been refreshed when needed. This is done to avoid reading
	 * attributes from the node each time it passes through a view filter calling
	 * this method.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * 
	 * @return the attribute value
	 */
	public String getAttributeValue(String attributeName);

	/**
	 * Gets the defined table attributes.
	 * 
	 * @return the defined table attributes
	 */
	public Collection<String> getDefinedTableAttributes();

	public boolean allowsChildren();

	public boolean hasChildren() throws Exception;

	public String getMoType();
	
	/**
	 * Stores values without going to the node; getAttributeValue reads what was last stored or
	 * refreshed.
	 */
	public void setAttributeValues(NameValue[] values);
}
