package se.elnolia.cello.nex.gui.view;

/**
 * Expands GUI views down to the level where desired nodes are located.
 */
public interface ExpanderGUI {

    public String getName();

    public void expandToNode(NexTreeNode goalNode);

    /**
     * Opens the whole subtree under parentNode, not only the path to one node.
     */
    public void expandAllBelow(NexTreeNode parentNode);

}
