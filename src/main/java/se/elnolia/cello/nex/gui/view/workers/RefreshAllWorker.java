/*
 * Reloads the whole tree from the root and then re-expands the paths that were expanded before.
 * doWork folds the old expanded paths into a tree of ExpandNode names, refreshes the root's
 * attributes and clears the root's children on the event dispatch thread. It then walks the name
 * tree: each node on an old path gets fresh children, published as an AddChildrenJob, and children
 * whose names match the next level are expanded in turn. process puts each batch into the model
 * and records the parent's path. done fires a structure change on the root and passes those paths
 * and the cancel flag to the optional callback.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;

public class RefreshAllWorker extends ModelWorker<Void, AddChildrenJob> {

    private ModelCallback<Collection<TreePath>> callback;
    private Enumeration<TreePath> oldPaths;
    private ArrayList<TreePath> paths = new ArrayList<TreePath>();
    private NexTreeNode root;

    /**
     * A name tree of the old expanded paths in which each level holds the toString of a path
     * component and shared prefixes are merged. For example, paths [R, A, B] and [R, A, C] become
     * R, then A, then B and C.
     */
    private class ExpandNode {
        public String name;
        public LinkedList<ExpandNode> children = new LinkedList<ExpandNode>();
        public ExpandNode(String name) {
            this.name = name;
        }
        public ExpandNode(TreePath path) {
            // The node's own name comes from the path's first component, and the rest of the path
            // is hung below it starting at level 1.
            this(path.getPathComponent(0).toString());
            insertPath(path, 1);
        }
        public void insertPath(TreePath path, int level) {
            // Recursion ends once level reaches the path length; a path of only the root adds
            // nothing.
            if (path.getPathCount() <= level) {
                return;
            }

            String component = path.getPathComponent(level).toString();
            for (ExpandNode child: children) {
                if (child.name.equals(component)) {
                    child.insertPath(path, level + 1);
                    return;
                }
            }

            ExpandNode child = new ExpandNode(component);
            children.add(child);
            child.insertPath(path, level + 1);
        }
    };

    public RefreshAllWorker(
            MoTreeTableModel model,
            Enumeration<TreePath> expandedPaths,
            ModelCallback<Collection<TreePath>> cb) {
        super(model);

        // The root is read once here and is the node that doWork clears and done reports a
        // structure change on.
        this.root = (NexTreeNode)model.getRoot();
        this.oldPaths = expandedPaths;
        this.callback = cb;

    }

    @Override
    protected Void doWork() throws Exception {
        ExpandNode expandTree = null;

        if (oldPaths != null) {
            expandTree = buildExpandTree(oldPaths);
        }

        root.refreshAttributes(getModel().getColumnNames());
        // the shown tree is changed on the event dispatch thread only
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                root.removeAllChildren();
                root.setPartiallyExpanded(false);
                root.setChildrenFetched(false);
                getModel().nodeStructureChanged(root);
            }
        });
        root.refreshHasChildren();

        if (null != expandTree) {
            expandToOldTree(root, expandTree);
        }
        return null;
    }

    private void expandToOldTree(NexTreeNode node, ExpandNode expandTree) {
        Collection<NexTreeNode> children = expand(node);
        if (children == null) { //null are handled in expand
            return;
        }

        // Old children are matched on getName against names taken from the old paths; a child
        // whose name no longer appears stays collapsed.
        for (ExpandNode expandChild : expandTree.children) {
            for (NexTreeNode child: children) {
                // Checked per pair, so cancelling stops the walk at the next comparison and leaves
                // the parts expanded so far.
                if (isCancelled()) {
                    return;
                }
                if (child.getName().equals(expandChild.name)) { 
                    expandToOldTree(child, expandChild);
                }
            }
        }
    }

    private ExpandNode buildExpandTree(Enumeration<TreePath> paths) {
        ExpandNode root = null;

        if (paths.hasMoreElements()) {
            // Only the first path's root component becomes the root name; later paths are inserted
            // from level 1 without comparing their root component.
            root = new ExpandNode(paths.nextElement()); //Root expand node is created from first path
            while (paths.hasMoreElements()) {
                root.insertPath(paths.nextElement(), 1);
            }
        }

        return root;
    }

    private Collection<NexTreeNode> expand(NexTreeNode node) {
        try {
            List<NexTreeNode> children = createChildNodesFor(node);
            publish(new AddChildrenJob(node, children));
            return children;
        } catch (Exception e) {
            NexLog.logger().warning("Exception when creating children for node " + node.getName() + "\n" + e);
            return null;
        }
    }

    @Override
    protected void process(List<AddChildrenJob> jobs) {
        for (AddChildrenJob job: jobs) {
            // Each job has its own try, so a failing job does not keep the later jobs in the batch
            // from being applied.
            try {
                replaceAllChildren(job.getParent(), job.getChildren());
                TreePath path = new TreePath(job.getParent().getPath());
                paths.add(path);
            } catch (Exception e) {
                NexLog.logger().warning("Exception caught in RefreshAllWorker.process() \n" + NexLog.stackToString(e));
            }
        }
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (CancellationException e) {
        } catch (Exception e) {
            NexLog.logger().warning("Exception caught in RefreshAllWorker.done() \n" + NexLog.stackToString(e));
            if (callback != null) callback.setException(e);
        }
        // Fired on success, cancel and failure alike, so the view always redraws the root after
        // the refresh.
        getModel().nodeStructureChanged(root);
        if (callback != null) {
            callback.run(paths, isCancelled());
        }
    }

    @Override
    public String toString() {
        return "Refreshing all nodes below " + root.getLongName() + ".";
    }
}
