/*
 * Tree node for a folder. It holds no attribute values and shows its description both as a tooltip
 * and in a read-only, word-wrapped text area inside a transparent panel. The panel is built once
 * in the constructor, and its text is refreshed each time it is fetched. Folders sort ahead of
 * other nodes.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import se.elnolia.cello.nex.gui.OwnerFrameI;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public class FolderNode extends NexTreeNode {

    private static final long serialVersionUID = 7698116394492281770L;

    private JPanel propertiesPanel;
    private JTextArea ta = new JTextArea(getViewElement().getDescription());

    public FolderNode(final ViewElementI aViewElement, final boolean allowsChildren,
            final OwnerFrameI anOwner) {
        super(aViewElement, allowsChildren, anOwner);

        ta.setEditable(false);
        ta.setOpaque(false);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setBorder(new EmptyBorder(10, 10, 10, 10));
        propertiesPanel = new JPanel(new BorderLayout());
        propertiesPanel.setOpaque(false);

        //Add the description in a TextArea.
        propertiesPanel.add(ta);

    }

    @Override
    public String getToolTip() {
        String retString = getDescription();
        // Descriptions up to 80 characters are kept whole; a longer one, say of 100 characters, is
        // cut to its first 60 plus "...", giving 63.
        if (retString.length() > 80) {
            retString = retString.substring(0, 60) + "...";
        }
        return retString;
    }

    @Override
    public String getLongName() {
        return getName();
    }

    @Override
    public Container getPropertiesContainer() {
        // Reset on every fetch, so the panel shows the element's current description.
        ta.setText(getViewElement().getDescription());

        return propertiesPanel;
    }

    @Override
    public Object getValueAt(final String columnName) {
        // Every column yields the not-applicable marker, which AttributeCellRenderer shows blank
        // on its NA background.
        return ViewElementI.NOT_APPLICABLE;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    public boolean deleteMO() {
        return false;
    }

    // Folders always go before other nodes, and among themselves by name.
    @Override
    public int compareTo(final NexTreeNode o) {
        // Against any non-folder this returns -1, which matches MoNode returning 1 when compared
        // with a folder.
        return o.isFolder() ? getName().compareTo(o.getName()) : -1;
    }
}
