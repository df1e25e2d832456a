package se.elnolia.cello.nex.viewservices.model;

import java.util.Collection;

import org.w3c.dom.Node;

/**
 * This interface is the specification of the data that can be extracted from a
 * viewModel. This interface should be implemented to return data of the type
 * that the viewModel contains. An example is the XmlBeans view generated class
 * for the XML Beans implementation.
 */
public interface ViewElementDataI {

	/** Use when no MO type information is needed */
	public static final String ALL_MO_TYPES = "";

	public static final int ALL_LEVELS = -1;

	/**
	 * Gets the MO type of this element. This is the data that the
	 * TreeNodeObjectI implementation uses to fill out the operations and
	 * attributes of the MO denoted by this element.
	 * 
	 * @return the MO type
	 */
	public String getMoType();

	public boolean allowsChildren();

	/**
	 * Is this folder element
	 */
	public boolean isFolder();

	/**
	 * Gets the name of this tree view element.
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * Gets the description of this tree view element.
	 * 
	 * @return the description
	 */
	public String getDescription();

	/**
	 * Gets the queries, which are used to fetch subordinate MOs. An element
	 * should only have one type of relation but this method still returns a
	 * collection since it will be fetched through XML Beans.
	 * Null is returned if no queries are defined.
	 * 
	 * @return the queries of this tree view element
	 */
	public Collection<Query> getQueries();

	/**
	 * This element-level scope is separate from the scope of each ChPaAttrData entry and from the
	 * search scope of each query.
	 */
	public int getScope();
	/**
	 * Gets the referencing attribute. The method should return null if it is
	 * not implemented.
	 * 
	 * @return the referencing attribute
	 */
	public String getReferencingAttribute();

	/**
	 * Gets the tasks defined for this element. The method should return null if
	 * it is not implemented.
	 * 
	 * @return the task
	 */
	public Collection<Task> getTask();

	/**
	 * Gets the table attributes. These attributes are used in some client user
	 * interfaces to give more detailed information and rendered in a table.
	 * This method will return null if it has no implementation.
	 * The list is empty if the attribute list element exist in the view model
	 * but is empty. THis can be interpreted as a null statement.
	 * 
	 * @return the table attributes
	 */
	public Collection<String> getTableAttributes();

	/**
	 * Entries read by TreeNodeObjectHelper.findChildOrParentMoWithAttribute. Each gives an MO
	 * type, a parent attribute, a child attribute and a scope. They are tried in order until one
	 * yields an MO, so the order decides which match wins.
	 */
	public Collection<ChPaAttrData> getChPaAttrData();

	/**
	 * Gets the node. In the Swingbeans implementation this will be an instance
	 * of the view model element. For the XML Beans implementation the instance
	 * of the specific XML Beans implementation generated class. This method
	 * should return null by default.
	 * 
	 * @return the node
	 */
	public Node getNode();
	
	public boolean isHideEmptyFolderEnabled();
}
