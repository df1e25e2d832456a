/*
 * Loads a tree node's children lazily when the user expands it in the JTree, and never vetoes the
 * expansion itself. A node that has no children and has not fetched them yet is expanded
 * asynchronously by the model; when that finishes, the node's row is selected. A node that was
 * only partially expanded and has been expanded in this tree before is refreshed asynchronously
 * instead, after which the view expands to it. Both model calls are handed to the view's
 * monitorTreeProcess with an empty label, and collapsing does nothing.
 */
package se.elnolia.cello.nex.gui.view;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.workers.ModelCallback;

public class WillExpandListener implements TreeWillExpandListener {

    private GuiView view;
    private MoTreeTableModel model;
    private JTree tree;

    public WillExpandListener(
            GuiView aView,
            JTree aTree, 
            MoTreeTableModel aModel) {
        view = aView;
        model = aModel;
        tree = aTree;
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    }

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        NexLog.logger().finest("treeWillExpand");

        TreePath treePath = event.getPath();
        NexTreeNode node = (NexTreeNode) treePath.getLastPathComponent();
        // The row is captured before the expansion runs, so the callback can reselect the same row
        // once the children are in place.
        int rowNumber = tree.getRowForPath(treePath);

        // Both conditions are needed: a node with children already, or one marked as fetched even
        // with zero children, is not loaded again.
        if ((0 == node.getChildCount()) && !node.hasFetchedChildren()) {
            view.monitorTreeProcess("", model.asynchronousExpandNode(node, new ExpandCallback<>(rowNumber)));
        } else if (node.isPartiallyExpanded() && tree.hasBeenExpanded(treePath)) {
            ModelCallback<NexTreeNode> callBackForGuiUpdate = new ModelCallback<NexTreeNode>() {
                @Override
                public void run(NexTreeNode node, boolean cancelled) {
                    view.expandToNode(node);
                }
            };
            view.monitorTreeProcess("", model.asynchronousRefreshNode(node, callBackForGuiUpdate));
        }
    }

    /**
     * Reports a cancelled expansion in the status bar; otherwise it selects the remembered row.
     */
    private class ExpandCallback<T> extends ModelCallback<T> {

        private int rowToSelect;

        public ExpandCallback(int rowToSelect) {
            this.rowToSelect = rowToSelect;
        }

        @Override
        public void run(T result, boolean cancelled) {
            if (cancelled) {
                view.setStatusMessage("The expansion was aborted.");
            } else {
                // The selection change is queued on the event dispatch thread, whatever thread
                // invokes the callback.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tree.setSelectionRow(rowToSelect);
                    }
                });
            }
        }
    }
}
