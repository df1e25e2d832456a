// Stand-in for the node's MO framework ReferenceAttribute: an attribute that refers to another MO by its LDN.
package se.elnolia.cello.moframework;

public class ReferenceAttribute extends Attribute {

    private final boolean avcNotifier;

    public ReferenceAttribute(String name, String referenceLdn, boolean avcNotifier) {
        super(name, referenceLdn);
        this.avcNotifier = avcNotifier;
    }

    public String getReferenceAsLDN() {
        return getValue();
    }

    public boolean isAVCNotifier() {
        return avcNotifier;
    }

    @Override
    public String toString() {
        return getName() + "->" + (getValue() == null ? "" : getValue());
    }
}
