// Stand-in for the Element Manager's MessageDialogFactory: makes message dialogs.
package se.elnolia.cello.emt.utils.guihelper;

import java.awt.Component;

import se.elnolia.security.launcher.eprops.EmasException;

public final class MessageDialogFactory {

    private MessageDialogFactory() {
    }

    public static MessageDialog createMessageDialog(String main, String specific, boolean severe,
            Component owner) {
        return new MessageDialogImpl(main, specific, severe, owner);
    }

    public static MessageDialog createMessageDialog(String main, Exception e, boolean severe, Component owner) {
        return new MessageDialogImpl(main, e == null ? "" : e.toString(), severe, owner);
    }

    public static MessageDialog createMessageDialog(String main, String specific, Exception e, boolean severe,
            Component owner) {
        return new MessageDialogImpl(main, e == null ? specific : specific + "\n" + e, severe, owner);
    }

    public static MessageDialog createErrorDialog(EmasException e) {
        return new MessageDialogImpl("Error", e.getMessage(), true, null);
    }
}
