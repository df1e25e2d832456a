package se.elnolia.cello.nex.viewservices.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.nex.ConfigurationFactory;
import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.viewservices.utils.MoClassResolver;
import se.elnolia.cello.nex.viewservices.utils.MoReader;

/**
 *
 * This class represents a model object for a tree node.
 *
 */
public class TreeNodeObject implements ViewElementI {

	private boolean checkChildren = false;
	private ViewModelI viewModel;
	private Relation relation;
	private ViewElementDataI elementData;
	private Hashtable<String, String> attributeCache;
	private Hashtable<String, NameValue> nameValueCache;
	static final String NO_DESCRIPTION = "No description available.";
	static final String DEPRECATED = "Deprecated: ";
	static final String LOCK_BEFORE_DELETE = "LockBeforeDelete: ";
	public static final String ALL_MO_TYPES = "";

	private NodeServices nodeServ;
	private MimModel mim;
	private Mo mo;
	private MoHolder moHolder;
	// RDN is the last element in mo.getLdn()
	private String rdn;

	private TreeNodeObjectHelperI helper;

	public TreeNodeObject(ViewModelI aViewModel, NodeServices nodeServices,
			Relation aRelation, String ldn, TreeNodeObjectHelperI helper) {

		this(aViewModel, nodeServices, aRelation, nodeServices.getNode()
				.getCmService().getMo(ldn), helper);

	}

	public TreeNodeObject(ViewModelI aViewModel, NodeServices nodeServices,
			Relation aRelation, Mo anMo, TreeNodeObjectHelperI helper) {

		this(aViewModel, nodeServices, aRelation, new MoHolder(anMo, false,
				false), helper);

	}

	public TreeNodeObject(ViewModelI aViewModel, NodeServices nodeServices,
			Relation aRelation, MoHolder anMoHolder,
			TreeNodeObjectHelperI aHelper) {

		mim = nodeServices.getMimModel();
		relation = aRelation;
		elementData = relation.getNodeData();
		attributeCache = new Hashtable<String, String>();
		nameValueCache = new Hashtable<String, NameValue>();
		viewModel = aViewModel;
		mo = anMoHolder.getMo();
		moHolder = anMoHolder;
		nodeServ = nodeServices;
		// The RDN is the text after the last comma, for example "b=2" from "a=1,b=2". An LDN with
		// no comma gives lastIndexOf -1, so the whole LDN is used.
		rdn = mo.getLdn().substring(mo.getLdn().lastIndexOf(",") + 1);

		ConfigurationI config = ConfigurationFactory.getConfigurationHandler();
		if (config != null) {
			// Without a configuration handler, checkChildren stays false and hasChildren always
			// answers true.
			checkChildren = config.shouldCheckChildren();
		}

		helper = aHelper;
	}

	@Override
	public Collection<Task> getTasks() {

		NexLog.logger().info("Gettting tasks for: " + this.getName());

		Collection<Task> retList = null;

		/*
		 * Elements reached through a containment relation get no tasks.
		 */

		if ((null != elementData)
				&& (Relation.CONTAINMENT_REF != relation
						.getRelationKind())) {
			retList = elementData.getTask();
		}

		// Callers always get a collection, never null.
		return (null != retList) ? retList : new ArrayList<Task>(0);
	}

	@Override
	public String getLdn() {
		return mo.getLdn();
	}

	@Override
	public String getName() {

		// Only folders take their name from configuration. Every other element shows its RDN.
		if (Relation.FOLDER_REF != relation.getRelationKind()) {
			return rdn;
		}

		return elementData.getName();
	}

	@Override
	public ViewElementType getType() {

		// Unknown relation kinds are shown as plain MOs.
		ViewElementType retType = ViewElementType.MO;
		switch (this.relation.getRelationKind()) {
		case Relation.MO_REF:
			retType = ViewElementType.MO;
			break;
		case Relation.CONTAINMENT_REF:
			retType = ViewElementType.CONTAINMENT;
			break;
		case Relation.CHILD_REF:
			retType = ViewElementType.CHILD;
			break;
		case Relation.PARENT_REF:
			retType = ViewElementType.PARENT;
			break;
		case Relation.ATTR_REF:
			retType = ViewElementType.REFERENCE;
			break;
		case Relation.FOLDER_REF:
			retType = ViewElementType.FOLDER;
			break;
		}

		return retType;
	}

	@Override
	public String getReferencingAttribute() {

		return elementData.getReferencingAttribute();

	}

	@Override
	public String getMoClass() {

		return mo.getType();
	}

	@Override
	public String getDescription() {
		String descr = elementData.getDescription();

		// For non-folders this default is always overwritten below, so it only affects folders.
		if (descr.equals("")) {
			descr = NO_DESCRIPTION;
		}

		if (Relation.FOLDER_REF != relation.getRelationKind()) {
			// An MO type unknown to the MIM gets the default text.
			MomClass ent = mim.getClass(mo.getType());
			if (null == ent) {
				descr = NO_DESCRIPTION;
			} else {
				descr = ent.getExtendedDescription();
				String deprecated = ent.getDeprecated();
				if (deprecated != null) {
					descr += "\n\n" + DEPRECATED + deprecated;
				}
				String lockBeforeDelete = null;
				if (ent.isLockBeforeDelete() == true) {
					lockBeforeDelete = LOCK_BEFORE_DELETE + "true";
				}

				if (lockBeforeDelete != null) {
					descr += "\n" + lockBeforeDelete;
				}
			}

			/*
			 * getExtendedDescription() may return null.
			 */
			if (null == descr) {
				descr = NO_DESCRIPTION;
			}
		}

		return descr;
	}

	@Override
	public Collection<ViewElementI> getChildren() throws Exception {
		// Here an empty array will be supplied as attribute set. No prefetching
		// will be made.
		return getChildren(new String[] {});
	}

	@Override
	public Collection<ViewElementI> getChildren(String[] attributes)
			throws Exception {
		NexLog.logger().fine("getChildren for " + this.getName());
		Collection<Relation> relations = viewModel.getSubRelations(elementData);
		List<Mo> moRefs = new ArrayList<Mo>();
		List<MoHolder> moHolders = new ArrayList<MoHolder>();
		List<ViewElementI> children = new ArrayList<ViewElementI>();
		TreeNodeObject child;
		for (Relation rel : relations) {

			switch (rel.getRelationKind()) {
			case Relation.MO_REF:
				moRefs = helper.getSubMOsAsMO(nodeServ, mim, mo,
						rel.getNodeData());
				break;
			case Relation.CHILD_REF:
				moHolders = helper.getSubMoHoldersAsChildren(mim, mo,
						checkChildren, rel.getNodeData());
				break;
			case Relation.PARENT_REF:
				moRefs = helper.getSubMOsAsParent(mo, rel.getNodeData());
				break;
			case Relation.ATTR_REF:
				moRefs = helper.getSubMOsAsReferences(mim, mo,
						rel.getNodeData());
				break;
			case Relation.FOLDER_REF:
				moRefs = helper.getSubMOsAsFolder(mo, rel.getNodeData());
				break;
			case Relation.CONTAINMENT_REF:
				moHolders = helper.getSubMoHoldersAsContainment(mim, mo,
						checkChildren);
				break;
			default:
				NexLog.logger().warning(
						"An unknown kind of view element relation.");
				break;
			}

			for (Mo moRef : moRefs) {

				if (rel.getRelationKind() == Relation.CONTAINMENT_REF) {
					// Create a completely new containment node
					child = new TreeNodeObject(new ContainmentModel(
							viewModel.getAttributeNames()), nodeServ,
							new Relation(Relation.CONTAINMENT_REF,
									elementData), moRef, helper);
				} else {
					child = new TreeNodeObject(viewModel, nodeServ, rel, moRef,
							helper);
				}

				if ((rel.getRelationKind() == Relation.FOLDER_REF)
						&& (rel.getNodeData().isHideEmptyFolderEnabled())) {

					NexLog.logger().fine(
							"Hide empty folder is enabled. Check children");
					// Hiding empty folders expands each folder candidate once, without
					// prefetching, just to test whether it is empty.
					if (!child.getChildren().isEmpty()) {
						children.add(child);
					}
				} else {
					children.add(child);
				}
			}

			for (MoHolder moHRef : moHolders) {

				// Containment children get a fresh ContainmentModel and a containment relation to
				// this element's data. Because of that relation, getTasks returns no tasks for
				// them.
				if (rel.getRelationKind() == Relation.CONTAINMENT_REF) {
					// Create a completely new containment node
					child = new TreeNodeObject(new ContainmentModel(
							viewModel.getAttributeNames()), nodeServ,
							new Relation(Relation.CONTAINMENT_REF,
									elementData), moHRef, helper);
				} else {
					child = new TreeNodeObject(viewModel, nodeServ, rel, moHRef,
							helper);
				}
				children.add(child);
			}
			// Both lists are emptied after each relation so that a relation filling only one list
			// does not repeat children left in the other by an earlier relation. For example, an
			// MO_REF followed by a CHILD_REF would otherwise add the MO_REF results twice.
			moRefs.clear();
			moHolders.clear();
		}
		/*
		 * prefetch attributes
		 */
		if (attributes.length > 0) {
			NexLog.logger().fine("Prefetching attributes");
			MoReader moAttributeReader = new MoReader(nodeServ);
			Map<String, NameValue[]> prefetchedData = moAttributeReader
					.fetchAttributes(children, attributes);
			NexLog.logger()
					.fine("Prefetching done. Will call refreshAttributes for all "
							+ prefetchedData.size() + " children.");
			/*
			 * Newly created views does not have values fetched yet. Loop through
			 * all childrens an refresh their values.
			 */
			for (ViewElementI childElement : children) {
				// This must run after the prefetch. fillAttributeCache reads the prefetched values
				// from nameValueCache, and refreshAttributes empties that cache afterwards, so
				// each prefetch is used only once.
				childElement.refreshAttributes(attributes);
			}

		}
		return children;
	}

	@Override
	public boolean allowsChildren() {

		NexLog.logger().fine("allowsChildren for " + this.getName());

		boolean canHaveChild = false;

		if (elementData.allowsChildren()) {

			Collection<Relation> relations = viewModel
					.getSubRelations(elementData);

			for (Relation rel : relations) {

				switch (rel.getRelationKind()) {
				case Relation.MO_REF:
				case Relation.PARENT_REF:
				case Relation.ATTR_REF:
				case Relation.FOLDER_REF:
					canHaveChild = true;
					break;
				case Relation.CHILD_REF:
				case Relation.CONTAINMENT_REF:
					try {
						// Child and containment relations allow children only if the MIM gives at
						// least one child class for this MO type. A resolver failure is logged and
						// counts as no children for that relation.
						if (MoClassResolver.resolveChildrenMoClasses(mim,
								"re(.*)", mo.getType()).size() > 0) {
							canHaveChild = true;
						}
					} catch (Exception e) {
						NexLog.logger().log(Level.WARNING, e.getMessage());
					}
					break;
				}
				// If we already can have a child we don't have to check any more
				if (canHaveChild) {
					break;
				}
			}
		}
		if (!canHaveChild) {
			// The holder records that there are no children.
			moHolder.setHasChildren(false);
		}
		return canHaveChild;
	}

	/**
	 * Checks if current MO has/is children. The returned result will be base on
	 * the relations which have been configured for current view element. If some
	 * kind of relation have returned a children, this will be collected from
	 * previous configured relations. The returned value is dependent on the
	 * returned result from first relation which has children.
	 *
	 * @return <code>true</code> if current MO has/is children and
	 *         <code>false</code> if current MO does not have any children.
	 */
	@Override
	public boolean hasChildren() {
		/*
		 * Configuration is a global setting for all view elements.
		 */
		boolean hasChildren = true;
		// With checking off, every element reports children without querying the node.
		if (!checkChildren) {
			hasChildren = true;
		} else {
			hasChildren = hasElementChildren();
		}

		return hasChildren;
	}

	private boolean hasElementChildren() {
		NexLog.logger().fine("hasChildren for " + this.getName());

		// allowsChildren may already have marked the holder as childless.
		if (allowsChildren() == false) {
			return false;
		}

		boolean foundChild = false;
		Collection<Relation> relations = viewModel.getSubRelations(elementData);
		for (Relation rel : relations) {

			switch (rel.getRelationKind()) {
			case Relation.MO_REF:
			case Relation.PARENT_REF:
			case Relation.ATTR_REF:
			case Relation.FOLDER_REF:
				foundChild = true;
				break;
			case Relation.CHILD_REF:
			case Relation.CONTAINMENT_REF:

				/*
				 * Ask the MO itself unless it has already been checked.
				 */

				if (!moHolder.hasCheckedChildren()) {

					try {
						// The node is queried only once per holder. The answer is reused until
						// refreshHasChildren calls resetCheck.
						moHolder.setHasChildren(mo.hasChildren(null));
					} catch (Exception e) {
						NexLog.logger().log(Level.WARNING, e.getMessage());
						// If asking the MO fails, the node is treated as having children so it
						// stays expandable.
						moHolder.setHasChildren(true);
					}
				}

				if (moHolder.hasChildren()) {
					foundChild = true;
				}

				break;
			}
			/*
			 * When we already have found that we have a child we don't need to
			 * keep looking
			 */
			if (foundChild) {
				break;
			}
		}

		return foundChild;
	}

	/**
	 * Simply clears the cached hasChildren value and re-calls hasChildren
	 *
	 */
	@Override
	public boolean refreshHasChildren() {
		NexLog.logger().finer("Refreshing if " + this.getName() + " has children");
		// Resetting first forces the next child or containment check to ask the MO again. This
		// only matters when checkChildren is on.
		moHolder.resetCheck();

		return this.hasChildren();
	}

	/**
	 * Clears attributeCache and refills it with the given attributes.
	 *
	 * @param attributes
	 */
	@Override
	public void refreshAttributes(String[] attributes) {
		NexLog.logger().finer("Refreshing attributes for: " + this.getName());
		attributeCache.clear();

		/*
		 * Refill attributeCache with basic attribute values.
		 */
		fillAttributeCache(attributes);
		/*
		 * Clear the NameValueCache so the last prefetched attributes can be
		 * used when the table prefetches its values.
		 */
		nameValueCache.clear();
	}

	/**
	 * Basic implementation for ViewElementI.
	 */
	@Override
	public String getAttributeValue(String attributeName) {

		// Since we have "all" attributes in cache we don't need to fetch new
		// values.
		String attr = attributeCache.get(attributeName);
		if (null != attr) {
			return attr;
		}

		String ret = getAttributeValue(attributeName, mo);
		if (NOT_APPLICABLE.equals(ret)) {
			// Attributes this MO class lacks are looked up on a configured child or parent MO,
			// using the trimmed name.
			ret = getChildOrParentAttribute(attributeName.trim());

		}

		// NOT_APPLICABLE results are cached too, so a missing attribute is not looked up again
		// until the next refresh.
		attributeCache.put(attributeName, ret);
		return ret;

	}

	/**
	 * If the definedTableAttributes is empty the attributes from the view model
	 * will be returned otherwise the defined table attributes from the view
	 * element will be returned.
	 */
	@Override
	public Collection<String> getDefinedTableAttributes() {
		// An empty table attribute list falls back to the view model's attribute names.
		if (elementData.getTableAttributes().size() != 0) {
			return elementData.getTableAttributes();
		} else {
			return viewModel.getAttributeNames();
		}
	}

	@Override
	public void setAttributeValues(NameValue[] nameValues) {
		/*
		 * Take the prefetched attributes. Begin with clearing the cache. But do
		 * ignore the attribute cache. Table will make a refresh after
		 * prefetching till attributeCache will be refilled.
		 */
		nameValueCache.clear();

		// A null array leaves the cache empty. If names are duplicated, the later entry wins.
		if (nameValues != null) {
			int i;
			for (i = 0; i < nameValues.length; i++) {
				nameValueCache.put(nameValues[i].getName(), nameValues[i]);
			}
		}

	}

	@Override
	public String getMoType() {

		return mo.getType();
	}

	/**
	 * Gets the String value of the attribute "attributeName" of the given MO.
	 * A name of the form "attribute.member" refers to a struct member. If the
	 * MO class has no such attribute, or reading it fails, NOT_APPLICABLE is
	 * returned.
	 *
	 * @param attributeName
	 * @param anMo
	 * @return String
	 */
	private String getAttributeValue(String attributeName, Mo anMo) {

		NexLog.logger().finest(
				"getAttributeValue with MO: " + anMo.getLdn()
						+ "\nand with attribute: " + attributeName);

		boolean isStruct = false;
		String structMemberName = "";
		int dotPlace = attributeName.indexOf(".");
		// "attr.member" splits into attribute "attr" and member "member". A lone "." is not
		// treated as a struct reference.
		if (dotPlace > -1 && attributeName.length() > 1) {
			isStruct = true;
			structMemberName = attributeName.substring(dotPlace + 1);
			attributeName = attributeName.substring(0, dotPlace);
		}

		String retString = NOT_APPLICABLE;
		if (MoClassResolver.hasAttribute(mim, anMo.getType(), attributeName)) {
			try {

				// A prefetched value, keyed by the base attribute name, takes precedence over
				// reading the node.
				NameValue nameVal = nameValueCache.get(attributeName);

				if (nameVal == null) {

					nameVal = anMo.getAttribute(attributeName, null);
				}

				// type 11 is a struct
				if (isStruct && NameValue.STRUCT == nameVal.getType()) {

					retString = helper.getStructMemberValue(structMemberName,
							retString, nameVal);

				} else {
					// A dotted name whose value is not a struct falls back to resolving the whole
					// attribute.
					retString = helper.resolveEnum(mim, attributeName,
							nameVal, anMo);
				}

			} catch (Exception exe) {
				StringBuilder messageBuilder = new StringBuilder();
				messageBuilder
						.append("Problem getting the value of the attribute ");
				messageBuilder.append(attributeName);
				messageBuilder.append(" for the MO ");
				messageBuilder.append(anMo.getLdn());
				messageBuilder.append(" ");
				messageBuilder.append(exe.toString());
				NexLog.logger().info(messageBuilder.toString());
			}
		}
		// Any exception while reading leaves NOT_APPLICABLE as the result.
		return retString;
	}

	/**
	 * Gets the attribute value from a child or parent MO that has the
	 * attribute, prefixed with that MO's type.
	 *
	 * @param attributeString
	 * @return String
	 */
	private String getChildOrParentAttribute(String attributeString) {
		String retString = NOT_APPLICABLE;

		Collection<ChPaAttrData> attrDatas = elementData.getChPaAttrData();
		// With no child or parent attribute configuration, the result is NOT_APPLICABLE.
		if (attrDatas.size() > 0) {
			Mo anMo = helper.findChildOrParentMoWithAttribute(mim, mo,
					attributeString, attrDatas);

			if (null != anMo) {
				retString = getAttributeValue(attributeString, anMo);
				if (retString != NOT_APPLICABLE) {
					// The source MO type is prefixed to the value, for example "[SomeType] 42".
					retString = "[" + anMo.getType() + "] " + retString;
				}
			}
		}

		return retString;
	}

	private void fillAttributeCache(String[] attributes) {
		/*
		 * This will use previous prefetched attributes (if any) or a separate
		 * list of un-prefeched attributes.
		 */
		if (0 == attributes.length) {
			return;
			/*
			 * Folders does not have attributes.
			 */
		} else if (getType().equals(ViewElementType.FOLDER)) {
			return;
			/*
			 * In the case we only have one attribute to fetch we can skip to
			 * construct some list and use lower level code to get the attribute
			 * value.
			 */
		} else if (1 == attributes.length) {
			// A single attribute goes straight through getAttributeValue, which stores its own
			// result in attributeCache.
			getAttributeValue(attributes[0]);
			return;
		}

		/*
		 * This is where we probably have many attributes to be fetched.
		 */
		ArrayList<String> attributesToFetch = new ArrayList<String>();
		ArrayList<String> notMyAttrs = new ArrayList<String>();

		/*
		 * Loop through all attributes and check if they need to be prefetched
		 * or they exist in nameValueCache (=already been prefetched). Also clean
		 * out attributes from struct member references before looking up the
		 * attribute.
		 */
		for (String attr : attributes) {

			if (attr.contains(".")) {
				// Struct references are reduced to their base attribute, for example "a.b" becomes
				// "a", because only whole attributes can be read from the MO.
				attr = attr.substring(0, attr.indexOf("."));
			}

			if (MoClassResolver.hasAttribute(mim, getMoClass(), attr)) {
				// Attributes already prefetched are not read again.
				if (!nameValueCache.containsKey(attr)) {
					attributesToFetch.add(attr);
				}
			} else {
				notMyAttrs.add(attr);
			}
		}

		/*
		 * Use a new list so we can add both what we just got from the MO and our
		 * previous prefetched values.
		 */
		ArrayList<NameValue> nameValues = new ArrayList<NameValue>();
		// Prefetched values are merged with the newly read ones so a single pass below fills
		// attributeCache from both.
		nameValues.addAll(nameValueCache.values());

		/*
		 * Add new values.
		 */
		if (attributesToFetch.size() > 0) {

			helper.getNameValuesFromNode(mo, attributesToFetch, nameValues);
		}

		/*
		 * Get the value (or all values if this was a prefetch) for this MO.
		 * Take both attribute and struct member name.
		 */
		for (NameValue nv : nameValues) {

			for (String attrName : attributes) {
				// Struct members match the attribute name case-sensitively, while plain attributes
				// match ignoring case. The break stops at the first plain match, so later entries
				// in attributes are not checked against this value.
				if ((attrName.startsWith(nv.getName() + "."))
						&& (NameValue.STRUCT == nv.getType())) {

					String defaultValue = NOT_APPLICABLE;
					attributeCache.put(attrName, helper.getStructMemberValue(
							attrName, defaultValue, nv));

				} else if (nv.getName().equalsIgnoreCase(attrName)) {
					attributeCache.put(attrName, helper.resolveEnum(mim,
							attrName, nv, mo));
					break;
				}
			}
		}

		/*
		 * Get el-cheapo attribute fetches for attributes that did not exist for
		 * this type.
		 */
		String valu;
		for (String attri : notMyAttrs) {

			// The value is looked up with a trimmed name but cached under the name as given.
			valu = getChildOrParentAttribute(attri.trim());

			attributeCache.put(attri, valu);

		}
	}
}
