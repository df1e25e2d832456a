/*
 * Holds a parent node and the child list that a worker publishes, so that process can replace that
 * parent's children with the list.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.List;

import se.elnolia.cello.nex.gui.view.NexTreeNode;

class AddChildrenJob {

    private NexTreeNode parent;
    private List<NexTreeNode> children;
    public AddChildrenJob(NexTreeNode parent, List<NexTreeNode> children) {
        this.parent = parent;
        this.children = children;
    }

    public NexTreeNode getParent() {
        return parent;
    }

    public List<NexTreeNode> getChildren() {
        return children;
    }

}
