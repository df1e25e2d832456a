/*
 * Listens for EM notifications that an MO was added or a UP was created, and asks the view to
 * select the new LDN carried as the event's user data. Each instance takes a numeric id from a
 * counter shared by all instances; the id is used only in log messages. The view is fixed at
 * construction. With a null view, a matching event is only logged.
 */
package se.elnolia.cello.nex.gui.view;

import java.util.ArrayList;
import java.util.Collection;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.viewservices.ViewI;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationListenerInterface;

public class MoAddListener implements EmNotificationListenerInterface {

    private EmEventInterface myEvent = null;

    private ViewI myView = null;

    static final String MO_ADDED_NOTIFICATION = "se.elnolia.cello.emt.moadd.MO_ADDED";

    static final String UP_CREATED_NOTIFICATION = "se.elnolia.cello.emas.sm.UP_CREATED";

    private static int nListener = 0;

    private String myListenerId = "";

    /**
     * Constructor of MoAddListener class
     */
    public MoAddListener(final ViewI aView) {
        myView = aView;

        // The first listener created gets id 1, the next 2, and so on.
        ++nListener;
        myListenerId = "" + nListener;
        NexLog.logger().info("Created a MoAddListener with Id: " + nListener);
       
    }

    /**
     *
     * {@inheritDoc}
     *
     */
    public void notificationFromEM(final EmEventInterface event) {
        myEvent = event;

        final String type = myEvent.getType();

        // Events of any other type are ignored, apart from being stored in myEvent.
        if (type.equals(MO_ADDED_NOTIFICATION) || type.equals(UP_CREATED_NOTIFICATION)) {
            if (myView == null) {
                NexLog.logger().fine("Can not update GUI for adding MO. View is not set.");
            } else {
                // The user data must be a String; another type throws ClassCastException here, and
                // a null LDN is logged and ignored.
                final String addedLdn = (String)myEvent.getUserData();

                if(addedLdn == null) {
                    NexLog.logger().info("Error in MoAdd Notification. No LDN given.");
                    return;
                }
                // Let Nex view the newly created MO and select it.
                final Collection<String> nodeToSelect = new ArrayList<String>();
                nodeToSelect.add(addedLdn);
                // The view gets a one-element collection holding just the added LDN.
                myView.selectLDNs(nodeToSelect);
               
                NexLog.logger().info("EmNotification Done. MoAddListener Id: " + myListenerId);
            }
        }
    }
}
