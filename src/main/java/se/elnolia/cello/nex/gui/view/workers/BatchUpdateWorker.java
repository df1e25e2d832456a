/*
 * Refreshes a set of attributes for a batch of tree nodes in the background and reports a Boolean
 * to an optional callback. doWork collects each node's view element and asks an MoReader built on
 * the node services to refresh them. It then polls every 200 ms until the request finishes,
 * aborting it and returning false on cancel. Finally each element refreshes its own copy of the
 * attributes. done logs and forwards any failure to the callback, then calls it with the result
 * and the cancel flag.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CancellationException;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;
import se.elnolia.cello.nex.viewservices.utils.MoReader;

public class BatchUpdateWorker extends ModelWorker<Boolean, Object> {

    private ModelCallback<Boolean> callback;
    private Collection<String> attributes;
    private Collection<NexTreeNode> nodes;
    private NodeServices nodeServices;

    public BatchUpdateWorker(
            MoTreeTableModel model,
            NodeServices nodeServices,
            Collection<NexTreeNode> nodes,
            Collection<String> attributes,
            ModelCallback<Boolean> callback) {
        super(model);

        this.callback = callback;
        this.nodes = nodes;
        this.attributes = attributes;
        this.nodeServices = nodeServices;

    }

    @Override
    protected Boolean doWork() throws Exception {
        // Elements keep the iteration order of nodes; this list is used both for the reader
        // request and for the later per-element refresh.
        ArrayList<ViewElementI> viewElements = new ArrayList<ViewElementI>(nodes.size());
        for (NexTreeNode node: nodes) {
            viewElements.add(node.getViewElement());
        }

        MoReader moReader = new MoReader(nodeServices);
        moReader.refreshNodes(viewElements, attributes.toArray(new String[0]));

        // Cancellation is noticed only between the 200 ms sleeps, so an abort can take up to about
        // that long to start.
        while (!moReader.isRequestFinished()) {
            if (isCancelled()) {
                moReader.abortRequest();
                return false;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }

        for (ViewElementI element: viewElements) {
            // Once cancelled, the remaining elements are skipped, although the method still
            // returns true.
            if (!isCancelled()) element.refreshAttributes(attributes.toArray(new String[0]));
        }

        return true;
    }


    @Override
    protected void done() {
        // Stays false when get is cancelled or throws, so the callback receives false in those
        // cases.
        Boolean result = false;

        try {
            result = get();
        } catch (CancellationException e) {

        } catch (Exception e) {
            NexLog.logger().warning("Exception caught in BatchUpdateWorker.done() \n" + NexLog.stackToString(e));
            if (callback != null) callback.setException(e);
        }

        // Reached on success, cancel and failure alike, so a callback always hears back when one
        // is set.
        if (callback != null) callback.run(result, isCancelled());
    }

    @Override
    public String toString() {
        return "Batch updating attributes of " + nodes.size() + " nodes";
    }

}
