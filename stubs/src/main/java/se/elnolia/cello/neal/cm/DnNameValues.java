// Stand-in for NEAL's DnNameValues: an MO's LDN and the attributes read from it.
package se.elnolia.cello.neal.cm;

public class DnNameValues {

    private final String dn;
    private final NameValue[] nameValues;

    DnNameValues(String dn, NameValue[] nameValues) {
        this.dn = dn;
        this.nameValues = nameValues;
    }

    public String getDn() {
        return dn;
    }

    public NameValue[] getNameValues() {
        return nameValues;
    }
}
