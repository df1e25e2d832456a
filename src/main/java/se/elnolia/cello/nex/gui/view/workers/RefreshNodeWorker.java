/*
 * Refreshes one tree node of a MoTreeTableModel and brings its child nodes into line with the
 * children its view element reports now. doWork refreshes the node's attributes and has-children
 * flag. It fetches fresh child view elements only when children were already fetched or the node
 * is partially expanded. done reads that result with get(), removes child nodes whose LDN is gone
 * and inserts nodes for new LDNs in compareTo order. It then marks the node as fully fetched and
 * finally reports the node to the optional callback.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public class RefreshNodeWorker extends ModelWorker<Collection<ViewElementI>,Void> {

	private NexTreeNode node;
	private ModelCallback<NexTreeNode> callBack;
	public RefreshNodeWorker(MoTreeTableModel model, NexTreeNode node, ModelCallback<NexTreeNode> cb) {
		super(model);
		this.node = node;
		this.callBack = cb;
	}

	@Override
	protected Collection<ViewElementI> doWork() throws Exception {
		node.refreshAttributes(getModel().getColumnNames());
		node.refreshHasChildren();
		// Children that were never loaded stay unloaded; returning null tells done to leave the
		// child list as it is.
		if (node.hasFetchedChildren() || node.isPartiallyExpanded()) {
			return node.getViewElement().getChildren(getModel().getColumnNames());
		}
		else
			return null;
	}

	@Override
	protected void done() {
		boolean cancelled = false;
		try {
			Collection<ViewElementI> newChildren = get();
			if (null != newChildren) {
				// The children are copied into a list first because removeNodeFromParent changes
				// the node's child list while it is being walked.
				removeOldChildren(newChildren, Collections.enumeration(Collections.list(node.children())));
				fillInNewChildren(node, newChildren.iterator());
			}
			// Reached whenever get() returns without throwing, including the null case where no
			// children were compared.
			node.allChildrenFetched();
		}
		catch(CancellationException e) {
			NexLog.logger().warning("RefreshNodeWorker cancelled, this shouldn't be possible.");
			cancelled = true;
		}
		catch ( Exception e) {
			NexLog.logger().warning("Exception caught in RefreshNodeWorker.done() \n"
					+ NexLog.stackToString(e));
			// On any other failure the callback gets the exception first and is then still run
			// below, with cancelled left false.
			if (callBack != null) {
				callBack.setException(e);
			}
		}
		
		if (null != callBack) {
			callBack.run(node, cancelled);
		}
	}

	/**
	 * Matching is by LDN equality only: an old child whose LDN appears among the new elements is
	 * kept untouched, and every other old child is removed through the model.
	 */
	private void removeOldChildren(Collection<ViewElementI> newChildren,
			Enumeration<?> oldChildren) {

		while (oldChildren.hasMoreElements()) {
			NexTreeNode anOldNode = (NexTreeNode) oldChildren.nextElement();
            
            ViewElementI anOldViewElement = anOldNode.getViewElement();
            boolean foundInNew = false;
            for (ViewElementI newViewElement : newChildren) {
                if (newViewElement.getLdn().equals(anOldViewElement.getLdn())) {
                    foundInNew = true;
                    break;
                }
            }
            if (!foundInNew) {
                getModel().removeNodeFromParent(anOldNode);
            }
        }
    }
    
    /**
     * Each new element whose LDN already belongs to a child is skipped, so existing nodes keep
     * their state; only unmatched elements get a node from the model's node factory.
     */
    private void fillInNewChildren(NexTreeNode node, Iterator<ViewElementI> newChildrenIterator) {
        while (newChildrenIterator.hasNext()) {
            ViewElementI aNewViewElement = newChildrenIterator.next();

            NexTreeNode old = null;
            for (Enumeration<?> children = node.children(); children.hasMoreElements();) {
                NexTreeNode anOldChildNode = (NexTreeNode) children.nextElement();
                ViewElementI anOldViewElem = anOldChildNode.getViewElement();
                if (anOldViewElem.getLdn().equals(aNewViewElement.getLdn())) {
                    old = anOldChildNode;
                    break;
                }
            }

            if (old == null) {
                NexTreeNode newNode;
                try {
                newNode = getModel().getNodeFactory().createNode(aNewViewElement);
                } catch (Exception e1) {
                    NexLog
                        .logger()
                        .warning("Error creating NexTreeNode for MO " + aNewViewElement.getLdn());
                    // A node that cannot be created is logged and skipped, and the remaining
                    // elements are still processed.
                    continue;
                }
                NexLog.logger().log(Level.FINE, "updateChildren of " +node.getName() + "adding newNode:"+newNode.getName());
                // place counts the leading children that newNode does not sort before. With
                // children A and C and new node B, A gives place 1 and C stops the loop, so B is
                // inserted at index 1.
                int place = 0;
                for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
                    NexTreeNode aChild = (NexTreeNode) e.nextElement();
                    if (newNode.compareTo(aChild) < 0) {
                        break;
                    }
                    place++;
                }
                getModel().insertNodeInto(newNode, node, place);
            }
        }
    }

    public String toString() {
    	return "Refreshing node " + node.getLongName() + ".";
    }
}
