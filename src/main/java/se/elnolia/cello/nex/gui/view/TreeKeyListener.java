/*
 * Handles key presses on an MO tree table, clearing the status message each time. Delete removes
 * the selected MOs. Left and right arrows are forwarded to the inner tree. F11 reports how many
 * children the selected node has.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import se.elnolia.cello.nex.MessengerI;
import se.elnolia.cello.nex.gui.treetable.JTreeTable;
import se.elnolia.cello.nex.gui.treetable.TreeTableModelAdapter;
import se.elnolia.cello.nex.viewservices.ViewI;

public class TreeKeyListener implements KeyListener {

	private JTreeTable treeTable;
	private TreeTableModelAdapter modelAdapter;
	private MessengerI messenger;
	private ViewI myView;

	public TreeKeyListener( MessengerI aMessenger, MoTreeTableModel aModel, JTreeTable aTreeTable, TreeTableModelAdapter aModelAdapter, ViewI view) {
	    messenger = aMessenger;
	    treeTable = aTreeTable;
		modelAdapter = aModelAdapter;
		myView = view;
	}

	public void keyPressed(KeyEvent e) {
		messenger.setStatusMessage( "");
		int keyCode = e.getKeyCode();
        if( KeyEvent.VK_DELETE == keyCode) {
        	myView.deleteSelectedMOs();
        }
		// Here we forward single left & right arrows to the tree.
		else if( (KeyEvent.VK_LEFT == keyCode) || (KeyEvent.VK_RIGHT == keyCode)) {
			// The selected row is taken before the arrow key goes to the tree, then set again as
			// the tree's selection; any exception from that is ignored.
			int row = treeTable.getSelectedRow();
			treeTable.getTree().dispatchEvent(e);
			try {
				treeTable.getTree().setSelectionRow( row);
			} catch ( Exception ex) {};// ignored
		}
		else if( KeyEvent.VK_F11 == keyCode) {
			int row = treeTable.getSelectedRow();
			// -1 means no row is selected, so nothing is reported.
			if( row > -1) {
				NexTreeNode selNode = (NexTreeNode)modelAdapter.nodeForRow( row);
				messenger.setStatusMessage( selNode + " has expanded to " + selNode.getChildCount() + " subnodes");
			}
		}
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
}
