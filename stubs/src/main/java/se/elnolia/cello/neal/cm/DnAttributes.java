// Stand-in for NEAL's DnAttributes: an MO's LDN and the names of the attributes to read from it.
package se.elnolia.cello.neal.cm;

public class DnAttributes {

    private final String dn;
    private final String[] attributes;

    public DnAttributes(String dn, String[] attributes) {
        this.dn = dn;
        this.attributes = attributes;
    }

    String getDn() {
        return dn;
    }

    String[] getAttributes() {
        return attributes;
    }
}
