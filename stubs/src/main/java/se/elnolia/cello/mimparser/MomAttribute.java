// Stand-in for the node's MIM parser MomAttribute: an attribute of an MO class and its type.
package se.elnolia.cello.mimparser;

public class MomAttribute {

    private final String name;
    private final MomEntity type;

    MomAttribute(String name, MomEntity type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public MomEntity getType() {
        return type;
    }

    /** Null: the sample MOM has no obsolete attributes. */
    public Object getObsolete() {
        return null;
    }

    public boolean isInterfaceOnly() {
        return false;
    }
}
