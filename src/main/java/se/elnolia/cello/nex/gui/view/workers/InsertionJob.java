/*
 * Pairs a parent node with a newly created child that is published for insertion under that
 * parent.
 */
package se.elnolia.cello.nex.gui.view.workers;

import se.elnolia.cello.nex.gui.view.NexTreeNode;

public class InsertionJob {
    public InsertionJob(NexTreeNode target, NexTreeNode newChild) {
        this.parent = target;
        this.child = newChild;
    }
    public NexTreeNode parent;
    public NexTreeNode child;
}
