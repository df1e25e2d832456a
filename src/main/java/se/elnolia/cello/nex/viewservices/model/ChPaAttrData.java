/*
 * Holds a parent attribute name, a child attribute name, an MO type and a scope, all set once by
 * the constructor and read through getters, with no setters.
 */
package se.elnolia.cello.nex.viewservices.model;

public class ChPaAttrData
{
   private String parentAttribute;
   private String childAttribute;
   private String moType;
   /**
    * The initial 1 is always replaced by the constructor argument.
    */
   private int scope = 1;
   
   public ChPaAttrData(String pAttr, String chAttr, String type, int aScope)
   {
       parentAttribute = pAttr;
       childAttribute = chAttr;
       moType =  type;
       scope = aScope;
   }
   
   public String getChildAttribute()
   {
       return childAttribute;
   }
   
   public String getMoType()
   {
       return moType;
   }
   
   public String getParentAttribute()
   {
       return parentAttribute;
   }
   
   public int getScope()
   {
       return scope;
   }
}
