/*
 * Creates the NexTreeNode for a view element; callers must handle any Exception thrown.
 */
package se.elnolia.cello.nex.gui.view;

import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public interface NexTreeNodeFactoryI  {
	
	
	
	public NexTreeNode createNode(ViewElementI aViewElementI) throws Exception;

}
