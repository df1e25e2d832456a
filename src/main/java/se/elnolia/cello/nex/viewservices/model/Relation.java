package se.elnolia.cello.nex.viewservices.model;

/**
 * Links a view element to a sub-node and tags the link with one of the kinds below.
 */
public class Relation
{
    /** can't find a link or a valid value exists at the link */
    public static final int UNDEFINED_REF = 0;
    /** a link to child */
    public static final int CHILD_REF = 1;
    /** a link to parent */
    public static final int PARENT_REF = 2;
    /** a link to the value for an attribute (insted of reference) */
    public static final int ATTR_REF = 3;
    /** a link to a folder */
    public static final int FOLDER_REF = 4;
    /** a containment link */
    public static final int CONTAINMENT_REF = 5;
    /** a link to MO */
    public static final int MO_REF = 6;

    /**
     * The constructor always overwrites this default. The kind it receives is not checked against
     * the listed constants.
     */
    private int relationKind = 0;
    private ViewElementDataI subNodeData;

    public Relation(int kind, ViewElementDataI subData)
    {
        this.relationKind = kind;
        this.subNodeData = subData;
    }

    public ViewElementDataI getNodeData()
    {
        return this.subNodeData;
    }

    public void setNodeData(ViewElementDataI nodeData)
    {
        this.subNodeData = nodeData;
    }

    public int getRelationKind()
    {
        return this.relationKind;
    }
}
