// Stand-in for the node's MIM parser MomAction: an action of an MO class.
package se.elnolia.cello.mimparser;

public class MomAction {

    private final String name;

    MomAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
