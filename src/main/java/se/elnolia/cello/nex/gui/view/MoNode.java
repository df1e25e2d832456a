package se.elnolia.cello.nex.gui.view;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;

import se.elnolia.cello.nex.gui.OwnerFrameI;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

/**
 * The class MoNode is a NexTreeNode concrete class for MO case.
 *
 */
public class MoNode extends NexTreeNode {

    private static final long serialVersionUID = -8957741094078932455L;

    // The name of the column that shows the distinguished name of a MO.
    private static final String LDN = "LDN";

    /**
     * Read once, when the node is built.
     */
    private String longName = getViewElement().getLdn();

    // Placeholder container for the MO properties.
    private Container propContainer = new JPanel();

    /** Public constructor for node.
     * @param aViewElement the underlying ViewElementI.
     * @param allowsChildren if child nodes are allowed this should be set to true,
     * otherwise false.
     * @param anOwner the owning frame of the node.
     */
    public MoNode(final ViewElementI aViewElement, final boolean allowsChildren,
            final OwnerFrameI anOwner) {
        super(aViewElement, allowsChildren, anOwner);

        // Put stuff on the propertiesPanel.
        propContainer.add(new JLabel("Here we will display the properties of this MO"));
    }

    @Override
    public int compareTo(final NexTreeNode o) {
        final NexTreeNode otherNode = o;

        // A node compares equal to itself before any name lookup.
        if (otherNode.equals(this)) {
            return 0;
        }

        // If otherNode is a folder then it goes before this node.
        if (otherNode.isFolder()) {
            return 1;
        }

        final String thisName = getName();
        final String otherName = otherNode.getName();

        // When the names match, or the MO classes match below, the LDNs decide the order.
        if (thisName.equals(otherName)) {
            return compareLdns(getLongName(), otherNode.getLongName());
        }

        if (getViewElement().getMoClass().equals(otherNode.getViewElement().getMoClass())) {
            return compareLdns(getLongName(), otherNode.getLongName());
        }
        //Otherwise just compare by name.
        return thisName.compareTo(otherName);

    }

    @Override
    public String getLongName() {
        return longName;
    }

    @Override
    public Container getPropertiesContainer() {
        return propContainer;
    }

    @Override
    public Object getValueAt(final String columnName) {
        // The "LDN" column shows the long name instead of an attribute value.
        if (columnName.equals(MoNode.LDN)) {
            return getLongName();
        }
        return getViewElement().getAttributeValue(columnName);
    }

    // Compares LDNs by their last RDN, numerically by id when the MO types match,
    // falling back to the parent LDNs when the ids are equal.
    private int compareLdns(final String firstLDN, final String otherLDN){
        // Example: "A=1,B=10" and "A=1,B=9" have the same type, so ids 10 and 9 compare as
        // numbers. That puts 9 first, where string order would put "10" first.
        try{
            String rdn, id, moType, otherRdn, otherId, otherMoType;
            int lastEqualSign, otherLastEqualSign, lastCommaSign, otherLastCommaSign;

            lastEqualSign = firstLDN.lastIndexOf("=");
            lastCommaSign = firstLDN.lastIndexOf(",");
            rdn = firstLDN.substring(lastCommaSign+1);
            moType = firstLDN.substring(lastCommaSign + 1, lastEqualSign);
            id = firstLDN.substring(lastEqualSign + 1);

            otherLastEqualSign = otherLDN.lastIndexOf("=");
            otherLastCommaSign = otherLDN.lastIndexOf(",");
            otherRdn = otherLDN.substring(otherLastCommaSign+1);
            otherMoType = otherLDN.substring(otherLastCommaSign+1, otherLastEqualSign);
            otherId = otherLDN.substring(otherLastEqualSign + 1);

            // When the last types differ, the whole last RDNs are compared as strings.
            if (!moType.equals(otherMoType))
                return rdn.compareTo(otherRdn);

            if (id.equals(otherId)) {
                // When the ids match, the parent LDNs decide. "A=1,B=2" against "A=3,B=2" becomes
                // "A=1" against "A=3". Without a comma on either side, the whole strings are
                // compared.
                if (-1 != lastCommaSign && -1 != otherLastCommaSign) {
                    return compareLdns(firstLDN.substring(0, lastCommaSign), otherLDN.substring(0, otherLastCommaSign));
                }
                return firstLDN.compareTo(otherLDN);
            }

            Integer thisNumber = new Integer(id);
            Integer otherNumber = new Integer(otherId);
            return thisNumber.compareTo(otherNumber);
        }catch(Exception e){
            return firstLDN.compareTo(otherLDN);
        }
    }
}
