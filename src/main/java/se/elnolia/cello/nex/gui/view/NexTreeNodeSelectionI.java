/*
 * Gives access to the selected tree node or nodes and can expand every node.
 */
package se.elnolia.cello.nex.gui.view;

import java.util.Collection;

public interface NexTreeNodeSelectionI {
	
	public NexTreeNode getSelectedNode();

	public Collection<NexTreeNode> getSelectedNodes();
	
	public void expandAll();

}
