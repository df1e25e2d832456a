/*
 * Shows messages to the user by forwarding each setMessage overload, arguments unchanged, to the
 * matching MessageDialogFactory.createMessageDialog call. Every call adds the frame given at
 * construction as the dialog's owner, so all dialogs from one instance share that owner.
 */
package se.elnolia.cello.em.fm.common.view.impl;

import javax.swing.JFrame;

import se.elnolia.cello.em.fm.common.utils.ifc.Messenger;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;

/**
 * This class displays a message dialog to the user.
 */
public class MessageDisplayer implements Messenger {
    /**
     * Owner handed to every dialog; it is whatever frame the caller passed in, and it is never
     * replaced.
     */
    private JFrame owner;

    public MessageDisplayer(JFrame ownerFrame) {
        this.owner = ownerFrame;
    }

    @Override
    public void setMessage(String mainMessage, String specificMessage, boolean severe) {
        MessageDialogFactory.createMessageDialog(mainMessage, specificMessage, severe, owner);
    }

    @Override
    public void setMessage(String mainMessage, Exception exception, boolean severe) {
        MessageDialogFactory.createMessageDialog(mainMessage, exception, severe, owner);
    }

    @Override
    public void setMessage(String mainMessage, String specific, Exception exception, boolean severe) {
        MessageDialogFactory.createMessageDialog(mainMessage, specific, exception, severe, owner);
    }
}
