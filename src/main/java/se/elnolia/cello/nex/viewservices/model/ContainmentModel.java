/*
 * Supplies a fixed view model for the containment view: one top element of MO class
 * ManagedElement, queried one level deep, whose sub-relations are always a single containment
 * relation to a generic child node. Apart from the attribute name collection given at
 * construction, every method returns constant, freshly built empty, or null values, so nothing
 * else is stored between calls.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import se.elnolia.cello.nex.Embeddable;

public class ContainmentModel implements ViewModelI
{
   private Collection<String> myAttributeNames;  
   
   public ContainmentModel(Collection<String> attributeNames)
   {
      // A null argument is replaced by an empty list, so getAttributeNames never returns null; a
      // non-null collection is kept by reference, so later changes by the caller show through.
      if (null == attributeNames)
    {
        myAttributeNames = new ArrayList<String>();
    }
    else
    {
        myAttributeNames = attributeNames;
    }
   }
   
   public ContainmentModel()
   {
      this.myAttributeNames = new ArrayList<String>();
   }
   
   @Override
   public Collection<String> getAttributeNames()
   {
      return myAttributeNames;
   }
   
   @Override
   public String getDescription()
   {
      return "The Containment view shows the relations between Managed Objects (MOs), parent to child, as defined in the Managed Object Model (MOM).";
   }
   
   public Collection<Embeddable> getEmbeddedApplications()
   {     
       return new ArrayList<Embeddable>();
   }
   
   @Override
   public Collection<String> getEmbeddedClassNames()
   {     
       return new ArrayList<String>();
   }
   
   @Override
   public Collection<Relation> getSubRelations(ViewElementDataI myElementData)
   {
       Vector<Relation> vec =  new Vector<Relation>(1);
       // The element data argument is ignored; each call builds a new child node with an empty MO
       // type, which the constructor leaves as its empty default.
       TreeNodeData tnd = new TreeNodeData(null, true, "");
       vec.addElement( new Relation(Relation.CONTAINMENT_REF, tnd) );
       
       return vec;
   
   }
   
   @Override
    public Collection<String> getTopMoClasses()
    {
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("ManagedElement");
        return arr;
    }
   
   @Override
   public ViewElementDataI getTopViewElementData()
   {
       // Scope 1 resolves to Scope.ONE_LEVEL inside Query; the -1 passed below is the node's own
       // separate scope field.
       Query q = new Query("ManagedElement", "", 1);
       ArrayList<Query> queries = new ArrayList<Query>(1);
       queries.add(q);
       return new TreeNodeData(null, true, "ManagedElement", null, null, false, null, queries, -1, null, null, null);
   }
   
   @Override
   public int getExpandLevel()
   {
       return 1;
   }
   
   @Override
   public String getXmlModelString() throws Exception
   {
      return null;
   }
}
