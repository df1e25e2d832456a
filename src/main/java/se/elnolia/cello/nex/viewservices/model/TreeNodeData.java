/*
 * Holds the configuration for one node of a view tree: an optional DOM node, MO type, display
 * name, description, queries, tasks, table attributes and parent-child attribute pairs, plus flags
 * for folder, children and empty-folder hiding. Values are fixed by a constructor, except the
 * hide-empty-folder setting, which has a setter. The short constructor leaves every collection
 * empty, and the long ones replace a null argument with the field's empty default, so the
 * collection getters never return null.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;

/**
 * Implementation of the ViewElementDataI interface.
 */
public class TreeNodeData implements ViewElementDataI
{
    private Node node = null;
    private boolean isFolder = false;
    private String moType = "";
    private String referencingAttribute = null;
    private String shortName = null;
    private String description = null;
    private Collection<Query> queries = new ArrayList<Query>();
    private boolean allowsChildren = true;
    /**
     * Stays -1 when the three-argument constructor is used; the long constructors take the scope
     * as given.
     */
    private int scope = -1;
    private Collection<Task> tasks = new ArrayList<Task>();
    private Collection<String> tableAttributes = new ArrayList<String>();
    private Collection<ChPaAttrData> chPaAttrDataArray = new ArrayList<ChPaAttrData>();
    /**
     * Only the exact value "yes" enables hiding; the empty default, "Yes" or null all read as
     * disabled.
     */
    private String hideEmptyFolder = "";

    /*
     * Constructor for those elements that only have nodes descriptions but no reference children.
     */
    public TreeNodeData(Node aNode, boolean hasChildren, String anMoType)
    {
        this.node = aNode;

        // A null or blank MO type keeps the empty default, so getMoType never returns null; a type
        // with surrounding spaces is kept untrimmed.
        if (null != anMoType && !anMoType.trim().equals(""))
        {
            this.moType = anMoType;
        }
        this.allowsChildren = hasChildren;
    }

    public TreeNodeData(Node aNode, boolean hasChildren, String anMoType, String aReferencingAttribute,
            String aShortName, boolean folder, String aDescription, Collection<Query> searchStrings, int aScope,
            Collection<Task> taskList, Collection<String> tableAttributeList, Collection<ChPaAttrData> cpattrData)
    {
        // Passes the empty string for hideEmptyFolder, which leaves hiding disabled.
        this(aNode, hasChildren, anMoType, aReferencingAttribute, aShortName, folder, aDescription, searchStrings, aScope,
                taskList, tableAttributeList, cpattrData, "");
    }

    public TreeNodeData(Node aNode, boolean hasChildren, String anMoType, String aReferencingAttribute,
            String aShortName, boolean folder, String aDescription, Collection<Query> searchStrings, int aScope,
            Collection<Task> taskList, Collection<String> tableAttributeList, Collection<ChPaAttrData> cpattrData,
            String hideEmptyFolder)
    {
        this.node = aNode;

        if (null != anMoType && !anMoType.trim().equals(""))
        {
            this.moType = anMoType;
        }
        this.referencingAttribute = aReferencingAttribute;
        this.isFolder = folder;
        // A null short name becomes an empty string here, but the three-argument constructor
        // leaves it null, so getName can still return null.
        this.shortName = null == aShortName ? "" : aShortName;
        this.description = aDescription;
        if (null != searchStrings)
        {
            // Non-null collections are stored by reference, so later changes by the caller are
            // visible through the getters.
            this.queries = searchStrings;
        }
        this.allowsChildren = hasChildren;
        this.scope = aScope;
        if (null != taskList)
        {
            this.tasks = taskList;
        }
        if (null != tableAttributeList)
        {
            this.tableAttributes = tableAttributeList;
        }
        if (null != cpattrData)
        {
            this.chPaAttrDataArray = cpattrData;
        }
        this.hideEmptyFolder = hideEmptyFolder;
    }

    @Override
    public Collection<ChPaAttrData> getChPaAttrData()
    {
        return this.chPaAttrDataArray;
    }

    @Override
    public String getMoType()
    {
        return this.moType;
    }

    @Override
    public boolean allowsChildren()
    {
        return this.allowsChildren;
    }

    @Override
    public boolean isFolder()
    {
        return this.isFolder;
    }

    @Override
    public String getName()
    {
        return this.shortName;
    }

    @Override
    public String getDescription()
    {
        // Only the description is mapped from null to an empty string, and that happens on read
        // rather than at construction.
        return (null == this.description) ? "" : description;
    }

    @Override
    public Collection<Query> getQueries()
    {
        return this.queries;
    }

    @Override
    public int getScope()
    {
        return this.scope;
    }

    @Override
    public String getReferencingAttribute()
    {
        return this.referencingAttribute;
    }

    @Override
    public Collection<Task> getTask()
    {
        return this.tasks;
    }

    @Override
    public Collection<String> getTableAttributes()
    {
        return this.tableAttributes;
    }

    @Override
    public Node getNode()
    {
        return this.node;
    }

    public void setHideEmptyFolderValue(String hideEmptyFolder)
    {
        this.hideEmptyFolder = hideEmptyFolder;
    }

    @Override
    public boolean isHideEmptyFolderEnabled()
    {
        return "yes".equals(this.hideEmptyFolder);
    }
}
