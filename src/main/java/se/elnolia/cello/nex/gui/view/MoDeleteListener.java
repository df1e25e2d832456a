/*
 * Removes deleted MOs from the tree model when an EM notification reports an MO or UP deletion,
 * then refreshes the table adapter and asks the view to select the root MO. The model, adapter and
 * view are fixed at construction; if the model or adapter is null, the event is logged and
 * skipped. The last event received is stored in a field and read back by updateDeletedNode.
 */
package se.elnolia.cello.nex.gui.view;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.treetable.TreeTableModelAdapter;
import se.elnolia.cello.nex.viewservices.ViewI;
import se.elnolia.cello.nex.viewservices.ViewServicesI;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationListenerInterface;

public class MoDeleteListener implements EmNotificationListenerInterface {

    private MoTreeTableModel model = null;

    private TreeTableModelAdapter modelAdapter = null;

    private EmEventInterface myEvent = null;

    private static int nListener = 0;

    private String myListenerId = "";

    private static final String UP_DELETED_NOTIFICATION = "se.elnolia.cello.emas.sm.UP_DELETED";

    ViewI myView;

    /**
     * Constructor of MoDeleteListener class
     */
    public MoDeleteListener(final MoTreeTableModel aModel, final TreeTableModelAdapter aModelAdapter,
            final ViewI aView) {
        model = aModel;
        modelAdapter = aModelAdapter;
        myView = aView;

        ++MoDeleteListener.nListener;
        myListenerId = "" + MoDeleteListener.nListener;
        NexLog.logger().info("MoDeleteListener created. Id: " + MoDeleteListener.nListener);
    }

    /**
     *
     * {@inheritDoc}
     *
     */
    public void notificationFromEM(final EmEventInterface event) {
        myEvent = event;
        final String type = myEvent.getType();

        // Both the MO deleted and the UP deleted notifications are handled the same way.
        if (type.equals(ViewServicesI.EM_MO_DELETED)
                || type.equals(MoDeleteListener.UP_DELETED_NOTIFICATION)) {
            if (model == null || modelAdapter == null) {
                NexLog.logger().fine("Can not update GUI for deleting MOs. Model is not set.");
                return;
            }
            updateDeletedNode();
            // Runs after the tree update, even when no LDN matched a node.
            myView.selectRootMo(false);

        }
    }

    /**
     * Returns the last event received, or null before any has arrived.
     */
    public EmEventInterface getMyEvent() {
        return myEvent;
    }

    private void updateDeletedNode() {
        // The user data may be an array of LDNs, or a single LDN that is wrapped as a one-element
        // array. Anything else, null included, is logged, and the method returns before touching
        // the model.
        final Object theLdns = myEvent.getUserData();
        String[] deletedNodeLdns = null;
        if (theLdns instanceof String[]) {
            deletedNodeLdns = (String[]) theLdns;
        } else if (theLdns instanceof String) {
            deletedNodeLdns = new String[1];
            deletedNodeLdns[0] = (String) theLdns;
        } else {
            deletedNodeLdns = null;
            NexLog.logger().info("Can not handle user object when updating the deleted node.");
        }

        if (deletedNodeLdns == null) {
            return;
        }

        NexTreeNode node = null;
        String aLdn = null;

        for (int i = 0; i < deletedNodeLdns.length; i++) {

            aLdn = deletedNodeLdns[i];
            // LDNs with no matching node are skipped, so unknown or already removed MOs don't stop
            // the rest of the batch.
            node = model.findNode(aLdn);

            if (node != null) {
                model.removeNodeFromParent(node);
            }

        }

        // Fired once after all removals rather than once per node, so the table rows are rebuilt
        // from the changed tree.
        modelAdapter.fireTableDataChanged();

        NexLog.logger().info("Mo Tree is updated by MoDeleteListener Id:" + myListenerId);
    }

}
