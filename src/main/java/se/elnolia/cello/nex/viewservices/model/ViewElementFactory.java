package se.elnolia.cello.nex.viewservices.model;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.neal.cm.Mo;

public class ViewElementFactory {

	/**
	 * Created on the first call and then shared by every element. The NodeServices passed on later
	 * calls does not replace the one captured at creation.
	 */
	private static TreeNodeObjectHelperI myTreeNodeObjectHelper = null;

	public static ViewElementI createViewElement(ViewModelI model, NodeServices nodeServ,
			ViewElementDataI topData, Mo topMo) {
		if (null == myTreeNodeObjectHelper) {
			myTreeNodeObjectHelper = new TreeNodeObjectHelper(nodeServ);
		}
		return new TreeNodeObject(model, nodeServ, new Relation(0,
				topData), topMo, myTreeNodeObjectHelper);
	}

	//Only use this method for testing and configuration purposes. Setting the helper will not
	//be done by view services clients.
	public static void setTreeNodeObjectHelper(TreeNodeObjectHelperI helper) {
		myTreeNodeObjectHelper = helper;
	}
}
