// Stand-in for the node's MIM parser MomEnumMember: a member of an enum, its name and value.
package se.elnolia.cello.mimparser;

public class MomEnumMember {

    private final String name;
    private final Integer value;

    MomEnumMember(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }
}
