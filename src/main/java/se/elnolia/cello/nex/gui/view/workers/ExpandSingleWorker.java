/*
 * Fetches the children of a single node in the background and puts them into the tree model when
 * done. doWork builds child nodes only if the node allows children and has not fetched them yet;
 * otherwise it returns null. done replaces the node's children with a non-null list and marks the
 * node as fully fetched. It then calls the optional callback with a null result and the cancel
 * flag.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.List;
import java.util.concurrent.CancellationException;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;

/**
 * This worker updates the gui by adding children to the tree table model, so
 * it has to be run on the EDT thread.
 */
public class ExpandSingleWorker extends ModelWorker<List<NexTreeNode>, Void> {

    private NexTreeNode node;
    private ModelCallback<Void> callback;

    public ExpandSingleWorker(MoTreeTableModel model, NexTreeNode node, ModelCallback<Void> modelCallback) {
        super(model);
        this.node = node;
        this.callback = modelCallback;
    }


    @Override
    public List<NexTreeNode> doWork() throws Exception {
        if (node.getAllowsChildren() && !node.hasFetchedChildren()) {
            return createChildNodesFor(node);
        } else {
            return null;
        }
    }

    @Override
    protected void done() {
        try {
            List<NexTreeNode> nodes = get();

            if (nodes != null) {
                replaceAllChildren(node, nodes);
            }

            // Reached also when doWork returned null, so a node that does not allow children is
            // marked fetched too; skipped on cancel or failure.
            node.allChildrenFetched();
        } catch (CancellationException e) {
        } catch (Exception e) {
            NexLog.logger().warning("Exception caught in ExpandSingleWorker.done() \n" + NexLog.stackToString(e));
            if (callback != null) callback.setException(e);
        }

        if (callback != null) {
            callback.run(null, isCancelled());
        }
    }

    @Override
    public String toString() {
        return "Expanding node " + node.getLongName() + ".";
    }

}
