// Stand-in for the Element Manager's MessageDialog: a message shown to the user.
package se.elnolia.cello.emt.utils.guihelper;

public interface MessageDialog {

    void setVisible(boolean visible);
}
