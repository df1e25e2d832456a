/*
 * Declares the lookups a tree view element uses to find its sub-elements for each relation kind:
 * children, containment, references, parent, queried MOs and folder. It also declares the
 * attribute reads, enum name mapping and struct member extraction it needs. TreeNodeObjectHelper
 * implements it, and a replacement can be supplied through ViewElementFactory.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * The Interface TreeNodeObjectHelperI.
 */
public interface TreeNodeObjectHelperI {

	List<MoHolder> getSubMoHoldersAsChildren(MimModel mim, Mo mo, boolean checkChildren,
			ViewElementDataI viewElementData) throws Exception;

	List<MoHolder> getSubMoHoldersAsContainment(MimModel mim, Mo mo, boolean checkChildren)
			throws Exception;

	List<Mo> getSubMOsAsReferences(MimModel mim, Mo mo, ViewElementDataI viewElementData)
			throws Exception;

	List<Mo> getSubMOsAsParent(Mo mo, ViewElementDataI viewElementData) throws Exception;

	List<Mo> getSubMOsAsMO(NodeServices nodeServ, MimModel mim, Mo mo,
			ViewElementDataI viewElementData) throws Exception;
	
	List<Mo> getSubMOsAsFolder(Mo mo, ViewElementDataI viewElementData);

	/**
	 * The implementation returns null when no entry yields a matching child or ancestor.
	 */
	Mo findChildOrParentMoWithAttribute(MimModel mim, Mo mo, String attributeString,
			Collection<ChPaAttrData> attrDatas);

	String resolveEnum(MimModel mim, String attributeName, NameValue nameVal, Mo anMo);

	String getStructMemberValue(String structMemberNameWithOrWithoutAttributeAndDot,
			String defaultReturnString, NameValue nameVal);

	/**
	 * Results are appended to the caller's list instead of being returned.
	 */
	void getNameValuesFromNode(Mo mo, ArrayList<String> attributesToFetch,
			ArrayList<NameValue> nameValueArrayToFill);
}
