/*
 * Expands the tree only along the paths to a set of LDNs, creating nodes just for the ancestors on
 * each path instead of loading whole child lists into the tree. For each LDN, doWork walks down
 * from the given parent. At each level it picks the child whose long name equals the LDN or is a
 * comma-delimited prefix of it, first among nodes already in the tree and then among freshly
 * fetched view elements. New nodes are published as InsertionJobs, and process inserts them into
 * the model by long name. done passes the nodes found to the optional callback, or an empty
 * collection on cancel or failure.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public class PartiallyExpandToLDNWorker extends ModelWorker<Collection<NexTreeNode>, InsertionJob> {

    private Collection<String> LDNs;
    private NexTreeNode parent;
    private ModelCallback<Collection<NexTreeNode>> callback;
    /**
     * Maps an LDN to the node this run created for it. Published nodes reach the tree only later,
     * so a second LDN sharing an ancestor may not see it among parent.children(); this map lets it
     * reuse the same node, which is then published only once.
     */
    private Map<String, NexTreeNode> created = new HashMap<String, NexTreeNode>(); // not yet in the tree

    public PartiallyExpandToLDNWorker(
            MoTreeTableModel model,
            Collection<String> ldns,
            NexTreeNode p,
            ModelCallback<Collection<NexTreeNode>> cb) {
        super(model);
        this.LDNs = ldns;
        this.parent = p;
        this.callback = cb;
    }

    @Override
    protected Collection<NexTreeNode> doWork() throws Exception {
        ArrayList<NexTreeNode> nodes = new ArrayList<NexTreeNode>(LDNs.size());

        // An LDN with no matching path yields null and is left out, so the result can be shorter
        // than LDNs.
        for (String ldn: LDNs) {
            NexTreeNode node = expandTo(ldn, parent);
            if (node != null) nodes.add(node);
        }

        return nodes;
    }

    @Override
    protected void process(List<InsertionJob> insertions) {
        for (InsertionJob insertion: insertions) {
            insertOrReplace(insertion.child, insertion.parent);
        }
    }

    /**
     * Walks the children in order and stops at the first one whose long name is not smaller than
     * the new child's; it keeps the children sorted only if they already are. Example: new "B"
     * among "A", "C" stops at "C" and goes in at index 1. An equal name removes the old child, and
     * the new node takes its index.
     */
    private void insertOrReplace(NexTreeNode newChild, NexTreeNode parent) {
        int index = 0;
        Enumeration<?> e = parent.children();
        while (e.hasMoreElements()) {
            NexTreeNode aChild = (NexTreeNode) e.nextElement();
            int comp = newChild.getLongName().compareTo(aChild.getLongName());
            if (comp == 0) {
                getModel().removeNodeFromParent(aChild);
                break;
            } else if (comp < 0) {
                break;
            }
            ++index;
        }
        getModel().insertNodeInto(newChild, parent, index);
    }

    /**
     * Descends one level per call until a node's long name equals the LDN, and returns null as
     * soon as some level has no matching child.
     */
    private NexTreeNode expandTo(String ldn, NexTreeNode parent) throws Exception {
    	if (parent.getLongName().equals(ldn)) {
            NexLog.logger().log(Level.FINEST, "expandTo has FOUND the Node! ldn=" + ldn);
            return parent;
        }
        NexTreeNode result = partiallyExpand(parent, ldn);
        if (result == null) {
            return null;
        }
        if (ldn.equals(result.getLongName())) {
            return result;
        } else {
            return expandTo(ldn, result);
        }
    }

    private NexTreeNode partiallyExpand(NexTreeNode parent, String ldn) throws Exception {
        if (!parent.getAllowsChildren()) {
            return null;
        }

        // first check among the existing children
        Enumeration<?> children = parent.children();
        while (children.hasMoreElements()) {
            NexTreeNode child = (NexTreeNode)children.nextElement();
            if (ldn.equals(child.getLongName()) || (ldn.startsWith(child.getLongName()) && ldn.substring(child.getLongName().length()).startsWith(","))) { //to ensure "ABC=1" does not match "ABC=12,DEF=1"
                return child;
            }
        }

        // if not found, fetch the children of the view element
        Collection<ViewElementI> childrenViewElements = parent.getViewElement().getChildren(getModel().getColumnNames());
        for (ViewElementI viewElem : childrenViewElements) {
            if (ldn.equals(viewElem.getLdn()) || (ldn.startsWith(viewElem.getLdn()) && ldn.substring(viewElem.getLdn().length()).startsWith(","))) { //to ensure "ABC=1" does not match "ABC=12,DEF=1"
                NexTreeNode node = created.get(viewElem.getLdn());
                if (node == null) {
                    node = getModel().getNodeFactory().createNode(viewElem);
                    created.put(viewElem.getLdn(), node);
                    publish(new InsertionJob(parent, node));
                }
                // The parent is flagged as partially expanded whenever the match comes from
                // fetched elements, even when the node was reused from created.
                parent.setPartiallyExpanded(true);
                return node;
            }
        }    

        return null;
    }

    @Override
    protected void done() {
        // Starts empty so that the callback gets an empty collection rather than null when get is
        // cancelled or throws.
        Collection<NexTreeNode> result = new ArrayList<NexTreeNode>();

        try {
            result = get();
        } catch(CancellationException e) {

        } catch(Exception e) {
            NexLog.logger().warning("Exception caught in PartiallyExpandToLDNWorker.done(), ldn: " + LDNs  + "\n" + NexLog.stackToString(e));
            if (callback != null) callback.setException(e);
        }

        if (callback != null) {
            callback.run(result, isCancelled());
        }
    }

    @Override
    public String toString() {
        return "Partially expanding LDNs: " + LDNs + ".";
    }
}
