// Stand-in for the node's MIM parser MomEnum: an enum of the MOM with its members.
package se.elnolia.cello.mimparser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MomEnum {

    private final String name;
    private final List<MomEnumMember> members = new ArrayList<>();

    MomEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Iterator<MomEnumMember> getMembers() {
        return members.iterator();
    }

    void addMember(MomEnumMember member) {
        members.add(member);
    }
}
