// Stand-in for NEAL's Struct: the value of a struct attribute, its members as NameValues.
package se.elnolia.cello.neal.cm;

public class Struct {

    private final NameValue[] members;

    Struct(NameValue[] members) {
        this.members = members;
    }

    public NameValue[] getNameValueArray() {
        return members.clone();
    }

    public NameValue getMember(String name) {
        for (NameValue member : members) {
            if (member.getName().equals(name)) {
                return member;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (NameValue member : members) {
            text.append(text.length() > 1 ? ", " : "").append(member.getName()).append('=')
                    .append(member.valueToString());
        }
        return text.append('}').toString();
    }
}
