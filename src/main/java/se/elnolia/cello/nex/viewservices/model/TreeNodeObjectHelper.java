/*
 * Works out which managed objects (MOs) appear below a given MO in a tree view, for each relation
 * kind a view element can describe: containment children, MOs held in a referencing attribute, the
 * parent, query results, or the MO itself for folders. Class filters are resolved against the MIM
 * model through MoClassResolver, and the lookups go through the MO's own getChildren, getParent
 * and getAttribute calls or the node's CM service. In the child, reference, parent and query
 * lookups, an exception whose text contains org.omg.CORBA is logged as a warning and rethrown. Any
 * other failure there is logged at info and gives an empty or partial list. It also reads
 * attribute values with a one-by-one fallback, maps enum values to member names and extracts
 * struct members.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnum;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Scope;
import se.elnolia.cello.neal.cm.Struct;
import se.elnolia.cello.neal.cm.Transaction;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.viewservices.utils.MoClassResolver;
import se.elnolia.cello.nex.viewservices.utils.UndefinedTypeException;

public class TreeNodeObjectHelper implements TreeNodeObjectHelperI {

	/** The node services. */
	private NodeServices nodeServ;

	/**
	 * Instantiates a new tree node object helper.
	 * 
	 * @param nodeServ
	 *            the node serv
	 */
	public TreeNodeObjectHelper(NodeServices nodeServ) {
		// The held NodeServices is read only by getSubMOsAsReferences; getSubMOsAsMO and its
		// search helpers take their own NodeServices parameter, which shadows this field.
		this.nodeServ = nodeServ;
	}

	@Override
	public List<MoHolder> getSubMoHoldersAsChildren(MimModel mim, Mo mo, boolean checkChildren,
			ViewElementDataI viewElementData) throws Exception {
		NexLog.logger().fine("MO Type: " + viewElementData.getMoType());
		// ALL_MO_TYPES means no class filter, so the unfiltered containment lookup is used instead
		// of resolving classes.
		if (viewElementData.getMoType().equals(ViewElementDataI.ALL_MO_TYPES)) {
			return getSubMoHoldersAsContainment(mim, mo, checkChildren);
		} else {
			List<MoHolder> returnList = new ArrayList<MoHolder>();
			ArrayList<String> moClasses;
			try {
				// The view's MO type is resolved relative to the parent MO's type into concrete
				// child class names; an undefined type yields an empty list instead of an
				// exception.
				moClasses = MoClassResolver.resolveChildrenMoClasses(mim, viewElementData.getMoType(), mo.getType());
			} catch (UndefinedTypeException e) {
				NexLog.logger().log(Level.INFO, e.getMessage());
				return returnList;
			}
			// Each class is queried separately and appends to the same list, so results come
			// grouped by class in resolution order.
			for (String moClass : moClasses) {
				getChildrenMoHolders(mim, mo, checkChildren, returnList, moClass);
			}
			return returnList;
		}
	}

	@Override
	public List<MoHolder> getSubMoHoldersAsContainment(MimModel mim, Mo mo, boolean checkChildren) throws Exception {
		NexLog.logger().fine("getSubMoHoldersAsContainment for " + mo.getLdn());
		List<MoHolder> returnList = new ArrayList<MoHolder>(0);
		// One child lookup without a class filter fills the list; a non-CORBA failure leaves it
		// empty.
		getChildrenMoHolders(mim, mo, checkChildren, returnList, "");
		return returnList;
	}

	@Override
	public List<Mo> getSubMOsAsReferences(MimModel mim, Mo mo, ViewElementDataI viewElementData) throws Exception {
		// Returned empty when any step in the try block fails without a CORBA error, including
		// class resolution of an undefined MO type.
		List<Mo> moList = new ArrayList<Mo>();
		NameValue references = null;
		ArrayList<String> moClasses = new ArrayList<String>();
		boolean allMoTypes = false;
		try {
			// With ALL_MO_TYPES, class resolution and the final type filter are both skipped.
			if (viewElementData.getMoType().equals(ViewElementDataI.ALL_MO_TYPES)) {
				allMoTypes = true;
			} else {
				moClasses = MoClassResolver.resolveMoClass(mim, viewElementData.getMoType());
			}
			// When the system property ARTH is set to "true", the MO is fetched again from the
			// node's CM service by its LDN before its attribute is read.
			if (System.getProperty("ARTH", "false").equals("true")) {
				mo = nodeServ.getNode().getCmService().getMo(mo.getLdn());
			}
			references = mo.getAttribute(viewElementData.getReferencingAttribute(), null);
		} catch (Exception e) {
			if (e.toString().indexOf("org.omg.CORBA") > -1) {
				NexLog.logger().log(Level.WARNING,
						"Could not get MOs referenced from " + mo.getLdn()
								+ "  Probably lost contact with the node.     " + e.toString());
				throw e;
			}
			NexLog.logger().log(Level.INFO,
					"Could not get MOs referenced from " + mo.getLdn() + "  The MO might no longer exist.     "
							+ e.toString());
			return moList;
		}
		Mo[] moRefs = null;
		// A single MO_REF value becomes a one-element array and an array of MO_REF is used as is;
		// any other type is logged and leaves moRefs null, giving an empty result.
		if (references.getType() == NameValue.MO_REF) {
			moRefs = new Mo[] { references.getMoValue() };
		} else if (references.getType() == NameValue.ARRAY
				&& references.getArrayType() == NameValue.MO_REF) {
			moRefs = references.getMoArrayValue();
		} else {
			NexLog.logger().log(
					Level.WARNING,
					"Unsupported attribute type: " + references.getType() + " for attribute "
							+ references.getName());
		}
		if (moRefs != null) {
			// Null entries in the reference array are dropped here.
			moList = storeMoArrayInList(moRefs);
		}
		if (allMoTypes) {
			return moList;
		} else {
			return getMatchingMoRefs(moClasses, moList);
		}
	}

	@Override
	public List<Mo> getSubMOsAsParent(Mo mo, ViewElementDataI viewElementData) throws Exception {
		List<Mo> returnList = new ArrayList<Mo>(1);
		try {
			// The MO whose LDN is exactly "ManagedElement=1" is not asked for a parent, so its
			// list is empty; every other MO gets its single parent, or an empty list after a
			// non-CORBA failure.
			if (!mo.getLdn().equals("ManagedElement=1")) {
				Mo parent = mo.getParent(null);
				returnList.add(parent);
			}
		} catch (Exception e) {
			if (e.toString().indexOf("org.omg.CORBA") > -1) {
				NexLog.logger().log(Level.WARNING,
						"Could not get parent of " + mo.getLdn() + "  Probably lost contact with the node.     "
								+ e.toString());
				throw e;
			}
			NexLog.logger().log(Level.INFO,
					"Could not get parent of " + mo.getLdn() + "  The MO might no longer exist.     " + e.toString());
		}
		return returnList;
	}

	@Override
	public List<Mo> getSubMOsAsMO(NodeServices nodeServ, MimModel mim, Mo mo, ViewElementDataI viewElementData)
			throws Exception {
		NexLog.logger().fine("mo: " + mo.getLdn());
		List<Mo> returnList = new ArrayList<Mo>();
		// Matches from all queries are appended to one list without removing duplicates.
		Collection<Query> queries = viewElementData.getQueries();
		boolean regExp;
		for (Query qu : queries) {
			NexLog.logger().fine("search expression: " + qu.getSearchExpression());
			String anMoClassExp = qu.getMoClass();
			NexLog.logger().fine("query MO class: " + anMoClassExp);
			ArrayList<String> moClasses = new ArrayList<String>();
			// A class expression that MoClassResolver treats as a regular expression is expanded
			// to the MIM classes below this MO's type, and the query is skipped if that fails; a
			// literal class name is kept only if the MIM defines it.
			regExp = MoClassResolver.isRegExp(anMoClassExp);
			if (regExp) {
				try {
					moClasses = MoClassResolver.resolveMoClassesBelow(mim, anMoClassExp, mo.getType());
				} catch (UndefinedTypeException e) {
					NexLog.logger().fine("UndefinedTypeException when resolving MO classes from " + anMoClassExp);
					continue;
				}
			} else {
				if (!MoClassResolver.isMoSpecifiedInMom(mim, anMoClassExp)) {
					NexLog.logger().fine(
							"MO class " + anMoClassExp + " is ignored. Exists in view but not in MOM");
					continue;
				}
				moClasses.add(anMoClassExp);
			}
			NexLog.logger().fine("Found " + moClasses.size() + " MO classes");
			String aSearchExp = qu.getSearchExpression();
			searchForSubMosOfClasses(nodeServ, mim, mo, returnList, qu, moClasses, aSearchExp);
		}
		NexLog.logger().fine("returning a list with " + returnList.size());
		return returnList;
	}

	@Override
	public List<Mo> getSubMOsAsFolder(Mo mo, ViewElementDataI viewElementData) {
		List<Mo> returnList = new ArrayList<Mo>();
		// A folder shows the MO itself as its only sub-element; the view element data is not read.
		returnList.add(mo);
		return returnList;
	}

	@Override
	public void getNameValuesFromNode(Mo mo, ArrayList<String> attributesToFetch,
			ArrayList<NameValue> nameValueArrayToFill) {
		try {
			// A single bulk read is tried first; if it throws, none of its values are kept and
			// each attribute is read separately, so the readable ones still arrive.
			NameValue[] nameValuesFromNode = mo.getAttributes(attributesToFetch.toArray(new String[0]), null);
			for (int i = 0; i < nameValuesFromNode.length; i++) {
				nameValueArrayToFill.add(nameValuesFromNode[i]);
			}
		} catch (Exception exe) {
			NexLog.logger().info("Some attribute of " + mo.getLdn() + " could not be fetched\n");
			getNameValuesOneByOne(mo, attributesToFetch, nameValueArrayToFill);
		}
	}

	@Override
	public Mo findChildOrParentMoWithAttribute(MimModel mim, Mo mo, String attributeString,
			Collection<ChPaAttrData> attrDatas) {
		// Set only on success and never reset, so the loop stops at the first entry that yields an
		// MO.
		boolean sameMOType = false;
		ArrayList<String> moClasses;
		// Ends as the found MO or, through the check after the loop, null when no entry yields
		// one.
		Mo anMo = mo;
		Transaction tx = null;
		for (ChPaAttrData attrData : attrDatas) {
			try {
				// An entry whose MO type cannot be resolved is skipped.
				moClasses = MoClassResolver.resolveMoClass(mim, attrData.getMoType());
			} catch (UndefinedTypeException e) {
				NexLog.logger().log(Level.INFO, e.getMessage());
				continue;
			}
			try {
				// The attribute name is compared case-insensitively, first with the entry's parent
				// attribute and then with its child attribute; an entry that matches neither is
				// skipped.
				if (attributeString.equalsIgnoreCase(attrData.getParentAttribute())) {
					anMo = mo; // each entry walks up from the MO itself
					// Walks up at most getScope() levels and stops at the first ancestor whose
					// type is a resolved class. With scope 2 the parent is checked, then the
					// grandparent; if neither matches, anMo is left on the grandparent, which the
					// null check after the loop discards unless a later entry succeeds.
					for (int level = 0; level < attrData.getScope(); level++) {
						anMo = anMo.getParent(tx);
						if (moClasses.contains(anMo.getType())) {
							sameMOType = true;
							break;
						}
					}
				} else if (attributeString.equalsIgnoreCase(attrData.getChildAttribute())) {
					// Scopes 1, 2 and 3 map to one, two and three levels; any other value keeps
					// ONE_LEVEL.
					Scope aScope = Scope.ONE_LEVEL;
					switch (attrData.getScope()) {
					case 1:
						aScope = Scope.ONE_LEVEL;
						break;
					case 2:
						aScope = Scope.TWO_LEVELS;
						break;
					case 3:
						aScope = Scope.THREE_LEVELS;
						break;
					}
					// With more than one resolved class, each class is searched in order and the
					// first child of the first class that has any children is taken. An empty
					// class list finds nothing. A single class is searched directly.
					if (1 != moClasses.size()) {
						Iterator classIterator = moClasses.iterator();
						while (classIterator.hasNext()) {
							String aType = (String) classIterator.next();
							Mo[] arr = mo.getChildren(aType, "", aScope, tx);
							if (arr.length > 0) {
								anMo = arr[0];
								sameMOType = true;
								break;
							}
						}
					} else {
						Mo[] arr = mo.getChildren(moClasses.get(0), "", aScope, tx);
						if (arr.length > 0) {
							anMo = arr[0];
							sameMOType = true;
						}
					}
				} else {
					continue;
				}
			} catch (Exception ee) {
				NexLog.logger().log(Level.INFO, ee.getMessage());
				continue;
			}
			if (sameMOType) {
				break;
			}
		}
		if (!sameMOType) {
			anMo = null;
		}
		return anMo;
	}

	@Override
	public String resolveEnum(MimModel mim, String attributeName, NameValue nameVal, Mo anMo) {
		// The raw value's string form is returned when the attribute is not in the class, is not
		// an enum, or no member's value equals the raw value.
		String retString = nameVal.valueToString();
		String motype = anMo.getType();
		MomClass momclass = mim.getClass(motype);
		MomAttribute momAttr = momclass.getAttribute(attributeName);
		if (momAttr != null) {
			MomEntity ent = momAttr.getType();
			if (ent instanceof MomEnumRef) {
				MomEnum anenum = ((MomEnumRef) ent).getEnum();
				Iterator<?> iter = anenum.getMembers();
				// Linear scan where the first member whose value equals the raw value supplies the
				// name; for a raw value 2 and a member X with value 2, the result is "X".
				while (iter.hasNext()) {
					MomEnumMember en = (MomEnumMember) iter.next();
					if (en.getValue().equals(nameVal.getValue())) {
						retString = en.getName();
						break;
					}
				}
			}
		}
		return retString;
	}

	@Override
	public String getStructMemberValue(String structMemberNameWithOrWithoutAttributeAndDot,
			String defaultReturnString, NameValue nameVal) {
		// Everything after the first dot is the member name: "attr.member" gives "member", "a.b.c"
		// gives "b.c", and a name without a dot is used whole because indexOf returns -1.
		int dotPlace = structMemberNameWithOrWithoutAttributeAndDot.indexOf(".");
		String structMemberName = structMemberNameWithOrWithoutAttributeAndDot.substring(dotPlace + 1);
		Struct aStruct = nameVal.getStructValue();
		NameValue structMemberNV = aStruct.getMember(structMemberName);
		// The default string is returned unchanged when the struct has no such member.
		if (null != structMemberNV) {
			defaultReturnString = structMemberNV.valueToString();
		}
		return defaultReturnString;
	}

	/**
	 * Gets the children mo holders.
	 * 
	 * @param mim
	 *            the mim
	 * @param mo
	 *            the mo
	 * @param checkChildren
	 *            the check children
	 * @param returnList
	 *            the return list
	 * @param moClass
	 *            the mo class
	 * @throws Exception
	 *             if contact with the node is lost
	 */
	private void getChildrenMoHolders(MimModel mim, Mo mo, boolean checkChildren, List<MoHolder> returnList,
			String moClass) throws Exception {
		// With checkChildren, two levels are fetched in one call so that each direct child's
		// having children can be read from the same result without another call per child.
		Scope scope = checkChildren ? Scope.TWO_LEVELS : Scope.ONE_LEVEL;
		try {
			NexLog.logger().fine(
					"getChildrenMoHolders of " + mo.getLdn() + " of type " + moClass + " before call to NEAL");
			Mo[] moArr = mo.getChildren(moClass, "", scope, null);
			NexLog.logger()
					.fine("getChildrenMoHolders of " + mo.getLdn() + " of type " + moClass + " after call to NEAL");
			if (checkChildren) {
				// Depth is the count of comma-separated parts in an LDN. For parent "A=1,B=1"
				// childLevel is 3, so "A=1,B=1,C=1" is listed and "A=1,B=1,C=1,D=1" only marks C=1
				// as having children.
				int childLevel = mo.getLdn().split(",").length + 1;
				for (int i = 0; i < moArr.length; i++) {
					if (childLevel == moArr[i].getLdn().split(",").length) {
						// The second MoHolder argument is true only when a deeper MO under this
						// child was returned. This branch does not check the MIM for the child's
						// class.
						returnList.add(new MoHolder(moArr[i], anyChildInArray(moArr, moArr[i].getLdn()), true));
					}
				}
			} else {
				// Here the second MoHolder argument is always true, without any check of the node.
				for (int i = 0; i < moArr.length; i++) {
					// Embedded classes is not supported
					if (mim.getClass(moArr[i].getType()) != null) {
						returnList.add(new MoHolder(moArr[i], true, true));
					}
				}
			}
		} catch (Exception e) {
			// Holders added before a non-CORBA failure stay in the list.
			if (e.toString().indexOf("org.omg.CORBA") > -1) {
				NexLog.logger().log(
						Level.WARNING,
						"Could not get children of " + mo.getLdn() + " of class " + moClass
								+ "  Probably lost contact with the node.     " + e.toString());
				throw e;
			}
			NexLog.logger().log(
					Level.INFO,
					"Could not get children of " + mo.getLdn() + " of class " + moClass
							+ "  The MO might no longer exist.     " + e.toString());
		}
	}

	/**
	 * Search for sub mos of classes.
	 * 
	 * @param nodeServ
	 *            the node serv
	 * @param mim
	 *            the mim
	 * @param mo
	 *            the mo
	 * @param returnList
	 *            the return list
	 * @param qu
	 *            the query
	 * @param moClasses
	 *            the mo classes
	 * @param aSearchExp
	 *            the a search exp
	 * @throws Exception
	 *             if contact with the node is lost
	 */
	private void searchForSubMosOfClasses(NodeServices nodeServ, MimModel mim, Mo mo, List<Mo> returnList, Query qu,
			ArrayList<String> moClasses, String aSearchExp) throws Exception {
		for (String aClass : moClasses) {
			// Only for search expressions longer than three characters, classes that lack the
			// query's attributes in the MIM are skipped before the node is contacted.
			if (aSearchExp.length() > 3 && !MoClassResolver.hasMoAttributes(mim, aClass, qu.getAttributes())) {
				NexLog.logger().fine("No attributes found in " + aClass + " for " + aSearchExp);
				continue;
			}
			Mo searchRootMo = null;
			boolean searchRootDefinedInViewFile = false;
			try {
				// The search root is fetched again for each class; a query without a search root
				// searches below the current MO.
				searchRootMo = getSearchRootMo(nodeServ, qu);
				if (searchRootMo == null) {
					searchRootMo = mo;
				} else {
					searchRootDefinedInViewFile = true;
				}
				NexLog.logger().fine(
						"Will search below " + searchRootMo.getLdn() + " for " + aClass + " with search expression "
								+ qu.getSearchExpression() + "  with scope " + qu.getSearchScope());
				Mo[] mos = searchRootMo.getChildren(aClass, qu.getSearchExpression(), qu.getSearchScope(), null);
				NexLog.logger().fine("Found mos " + mos.length);
				for (Mo anMo : mos) {
					returnList.add(anMo);
				}
			} catch (Exception e) {
				StringBuilder mess = new StringBuilder();
				mess.append("searchRoot: ");
				mess.append(searchRootMo);
				mess.append(" Search expression: ");
				mess.append(qu.getSearchExpression());
				mess.append(" Search scope: ");
				mess.append(qu.getSearchScope());
				mess.append("\n");
				mess.append(e.toString());
				// The message prefix depends on whether the root came from the view file. A CORBA
				// error is rethrown and stops the remaining classes; any other error is logged and
				// the next class is tried.
				if (searchRootDefinedInViewFile) {
					mess.insert(
							0,
							"Can not get children MOs for the MO that was specified as searchRoot in the view file.\n");
				} else {
					mess.insert(
							0,
							"Can not get children MOs. Possible reasons: The search root MO no longer exists. We have lost contact with the node.\n");
				}
				if (e.toString().indexOf("org.omg.CORBA") > -1) {
					NexLog.logger().warning(mess.toString());
					throw e;
				}
				NexLog.logger().info(mess.toString());
			}
		}
	}

	/**
	 * Gets the search root mo.
	 * 
	 * @param nodeServ
	 *            the node serv
	 * @param aQuery
	 *            the a query
	 * @return the search root mo
	 */
	private Mo getSearchRootMo(NodeServices nodeServ, Query aQuery) {
		Mo searchRootMo = null;
		String sRootLdn = aQuery.getSearchRoot();
		// A null or zero-length search root gives null, and the caller then falls back to its own
		// MO.
		if (sRootLdn != null && sRootLdn.length() > 0) {
			searchRootMo = nodeServ.getNode().getCmService().getMo(sRootLdn);
		}
		return searchRootMo;
	}

	/**
	 * Gets the matching mo refs.
	 * 
	 * @param moClasses
	 *            the mo classes
	 * @param moRefs
	 *            the mo refs
	 * @return the matching mo refs
	 */
	private List<Mo> getMatchingMoRefs(ArrayList<String> moClasses, List<Mo> moRefs) {
		List<Mo> matches = new ArrayList<Mo>(moClasses.size());
		// An empty class list gives an empty result, not an unfiltered one, because the unfiltered
		// case is handled by the caller. For classes [A, B] and references of types A, C, B, the
		// result holds the A and B references.
		if (moClasses.isEmpty()) {
			return matches;
		}
		for (Mo anMo : moRefs) {
			if (moClasses.contains(anMo.getType())) {
				matches.add(anMo);
			}
		}
		return matches;
	}

	/**
	 * Gets the name values one by one.
	 * 
	 * @param mo
	 *            the mo
	 * @param attributesToFetch
	 *            the attributes to fetch
	 * @param nameValueArrayToFill
	 *            the name value array to fill
	 */
	private void getNameValuesOneByOne(Mo mo, ArrayList<String> attributesToFetch,
			ArrayList<NameValue> nameValueArrayToFill) {
		// Each failure is logged with its stack trace and skipped, so the filled list can be
		// shorter than attributesToFetch and its positions need not match it.
		for (String attr : attributesToFetch) {
			try {
				nameValueArrayToFill.add(mo.getAttribute(attr, null));
			} catch (Exception e2) {
				NexLog.logger().info("The attribute " + attr + " could not be fetched\n" + NexLog.stackToString(e2));
			}
		}
	}

	/**
	 * Any child in array.
	 * 
	 * @param moArr
	 *            the mo arr
	 * @param ldn
	 *            the ldn
	 * @return true, if successful
	 */
	private boolean anyChildInArray(Mo[] moArr, String ldn) {
		// The trailing comma keeps a sibling with a longer name from counting: "A=1,B=1," is not a
		// prefix of "A=1,B=10,C=1", while "A=1,B=1" alone would be.
		StringBuilder cmpString = new StringBuilder(ldn).append(",");
		for (int i = 0; i < moArr.length; i++) {
			if (moArr[i].getLdn().startsWith(cmpString.toString())) {
				return true;
			}
		}
		return false;
	}

	private List<Mo> storeMoArrayInList(Mo[] arr) {
		// Capacity is sized to the whole array, but null entries are left out.
		ArrayList<Mo> retList = new ArrayList<Mo>(arr.length);
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null) {
				retList.add(arr[i]);
			}
		}
		return retList;
	}

}
