/*
 * Base for the tree-model workers. doInBackground wraps the subclass's doWork with logging and a
 * cycling progress timer, and helpers turn view elements into tree nodes and place them under a
 * parent in the MoTreeTableModel. The timer waits 2 s, then every 100 ms advances progress by 10
 * modulo 100, so a long task shows 10, 20 … 90, 0, 10. It is stopped when doWork ends, even by an
 * exception, or when a subclass reports real progress through updateProgress.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Timer;

import se.elnolia.cello.emt.utils.guihelper.SwingWorker;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public abstract class ModelWorker<T, V> extends SwingWorker<T, V> {

    private MoTreeTableModel model;
    private Timer continuousProgressTimer;

    public ModelWorker(MoTreeTableModel model) {
        this.model = model;

        continuousProgressTimer = new Timer(100, new ActionListener() {
            // Counter kept inside the listener so it grows without bound while only its value
            // modulo 100 is reported.
            private int progress = 0;

            public void actionPerformed(ActionEvent e) {
                progress += 10;
                setProgress(progress % 100);
            }
        });
        continuousProgressTimer.setInitialDelay(2000);
    }

    protected abstract T doWork() throws Exception;

    @Override
    protected T doInBackground() throws Exception {
        NexLog.logger().fine("Running worker: " + toString());

        continuousProgressTimer.start();
        // Progress is reset to 0 at the start, since the timer's first tick comes only after the 2
        // s initial delay.
        setProgress(0);

        T result;
        try {
            result = doWork();
        } finally {
            continuousProgressTimer.stop();
        }
        NexLog.logger().fine("Finished worker: " + toString());

        return result;
    }

    /**
     * Stops the cycling timer so its ticks cannot overwrite the real value; values above 100 are
     * clamped, e.g. 130 becomes 100.
     */
    protected void updateProgress(int value) {
        continuousProgressTimer.stop();

        if (value > 100) {
            value = 100;
        }
        setProgress(value);
    }

    public MoTreeTableModel getModel() {
        return model;
    }

    /**
     * Sorts the list in place, then inserts the children at indices 0..n-1 and fires a single
     * nodesWereInserted with those indices, so any existing children end up after them.
     */
    protected void addNewChildrenToNode(NexTreeNode node, List<NexTreeNode> newChildren) {
        NexLog.logger().log(Level.FINEST, "adding " + newChildren.size() + " children to " + node.getName());
        Collections.sort(newChildren);
        int[] indices = new int[newChildren.size()];
        int i = 0;

        for (NexTreeNode child : newChildren) {
            indices[i] = i;
            node.insert(child, i++);
        }

        model.nodesWereInserted(node, indices);
    }

    /**
     * Clearing first and firing a structure change makes the indices 0..n-1 reported by
     * addNewChildrenToNode match the final child positions; the parent is then marked as having
     * fetched all its children.
     */
    protected void replaceAllChildren(NexTreeNode parent, List<NexTreeNode> newChildren) {
        parent.removeAllChildren();
        model.nodeStructureChanged(parent);

        addNewChildrenToNode(parent, newChildren);
        parent.allChildrenFetched();
    }

    protected List<NexTreeNode> createNexTreeNodes(Collection<ViewElementI> viewElements) throws Exception {
        ArrayList<NexTreeNode> newNodes = new ArrayList<NexTreeNode>(viewElements.size());

        for (ViewElementI viewElem : viewElements) {
            newNodes.add(model.getNodeFactory().createNode(viewElem));
        }

        return newNodes;
    }

    /**
     * The model's column names are passed to the view element's getChildren, and each returned
     * element becomes a node from the model's node factory.
     */
    protected List<NexTreeNode> createChildNodesFor(NexTreeNode node) throws Exception {
        String[] columnNames = model.getColumnNames();
        Collection<ViewElementI> childElements = node.getViewElement().getChildren(columnNames);

        return createNexTreeNodes(childElements);
    }
}
