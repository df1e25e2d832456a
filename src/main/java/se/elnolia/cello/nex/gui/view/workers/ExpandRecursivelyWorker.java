/*
 * Expands a subtree to a fixed depth in the background and collects the tree path of every parent
 * it filled. doWork walks depth-first from the root. For each node with depth above zero, it
 * builds the child nodes from the view element, sorts them, publishes an AddChildrenJob and
 * recurses with depth minus one. process replaces each published parent's children and appends its
 * path to paths. done hands that list to the optional callback together with the cancel flag.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.tree.TreePath;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;

public class ExpandRecursivelyWorker extends ModelWorker<Void, AddChildrenJob> {

    private NexTreeNode root;
    private ModelCallback<Collection<TreePath>> callback;
    /**
     * Filled only in process, so it lists parents in the order their jobs were delivered, and on
     * cancel it holds only those already processed.
     */
    private LinkedList<TreePath> paths = new LinkedList<TreePath>();
    private int depth;

    public ExpandRecursivelyWorker(
            MoTreeTableModel model,
            NexTreeNode root,
            int depth,
            ModelCallback<Collection<TreePath>> callback) {
        super(model);

        this.root = root;
        this.callback = callback;
        this.depth = depth;

    }

    @Override
    protected Void doWork() throws Exception {
        expandNode(root, depth);

        return null;
    }

    private void expandNode(NexTreeNode node, int depth) throws Exception {
    	if (isCancelled()) //Allow cancel in nested loop
    		return;
    	
        // With depth 2, the root's children and then each child's children are fetched, and the
        // grandchildren, reached with depth 0, stay unloaded; depth 0 or below fetches nothing.
        if (depth > 0) {
            List<NexTreeNode> children = createChildNodesFor(node);
            Collections.sort(children);
            // Published before recursing, so a parent's job always precedes the jobs of its
            // children.
            publish(new AddChildrenJob(node, children));
            for (NexTreeNode child : children) {
                expandNode(child, depth - 1);
            }
        }
    }

    @Override
    protected void process(List<AddChildrenJob> jobs) {
        for (AddChildrenJob job: jobs) {
            replaceAllChildren(job.getParent(), job.getChildren());

            TreePath path = new TreePath(job.getParent().getPath());
            paths.add(path);
        }
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (CancellationException e) {
        } catch (Exception e) {
            NexLog.logger().warning("Exception caught in ExpandRecursivelyWorker.done() \n" + NexLog.stackToString(e));
            if (callback != null) {
                callback.setException(e);
            }
        }
        // Called even after an exception, in which case paths holds whatever was processed before
        // the failure.
        if (callback != null) {
            callback.run(paths, isCancelled());
        }
    }

    @Override
    public String toString() {
        return "Expanding nodes below " + root.getLongName() + " recursively.";
    }
}
