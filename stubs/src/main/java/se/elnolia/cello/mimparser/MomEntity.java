// Stand-in for the node's MIM parser MomEntity: the type of an MO attribute as the MOM names it.
package se.elnolia.cello.mimparser;

public class MomEntity {

    private final String name;

    MomEntity(String name) {
        this.name = name;
    }

    /** The type name: string, integer, long, boolean, struct, moRef, an enum's name, or sequence&lt;type&gt;. */
    public String getName() {
        return name;
    }
}
