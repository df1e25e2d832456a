// Stand-in for the node's MIM parser MomClass: an MO class of the MOM, its description, attributes, actions and
// containment children.
package se.elnolia.cello.mimparser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomClass {

    private final String name;
    private final boolean systemCreated;
    private final boolean lockBeforeDelete;
    private String description = "";
    private final Map<String, MomAttribute> attributes = new LinkedHashMap<>();
    private final List<MomAction> actions = new ArrayList<>();
    private final List<MomClass> children = new ArrayList<>();

    MomClass(String name, boolean systemCreated, boolean lockBeforeDelete) {
        this.name = name;
        this.systemCreated = systemCreated;
        this.lockBeforeDelete = lockBeforeDelete;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getExtendedDescription() {
        return description;
    }

    /** Null: the sample MOM has no deprecated classes. */
    public String getDeprecated() {
        return null;
    }

    public boolean isSystemCreated() {
        return systemCreated;
    }

    public boolean isLockBeforeDelete() {
        return lockBeforeDelete;
    }

    public MomAttribute getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public Iterator<MomAttribute> getAttributes() {
        return attributes.values().iterator();
    }

    /** The actions, or null when the class has none. */
    public Iterator<MomAction> getActions() {
        return actions.isEmpty() ? null : actions.iterator();
    }

    public Iterator<MomClass> getContainmentChildren() {
        return children.iterator();
    }

    void setDescription(String description) {
        this.description = description;
    }

    void addAttribute(MomAttribute attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    void addAction(MomAction action) {
        actions.add(action);
    }

    void addChild(MomClass child) {
        children.add(child);
    }
}
