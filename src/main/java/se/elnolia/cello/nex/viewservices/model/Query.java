/*
 * Describes a search for MOs of one class: a search expression, a Scope resolved from an integer
 * depth, an optional search root and a list of attribute names. The attribute list is copied on
 * construction and again on each read, so neither the caller's collection nor a returned one
 * shares state with the query.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.util.ArrayList;
import java.util.Collection;

import se.elnolia.cello.neal.cm.Scope;

public class Query
{
   private String moClass;
   private String searchExpression;
   private Scope scope;
   /**
    * Stays the empty string until setSearchRoot is called.
    */
   private String searchRoot = "";
    private ArrayList<String> attributes;

   public Query(String anMoClass, String aSearchExpression, int aSearchScope)
   {
      this(anMoClass, aSearchExpression, aSearchScope, new ArrayList<String>());
   }

    public Query(String anMoClass, String aSearchExpression, int aSearchScope,
            Collection<String> attributeNames)
   {
      this.moClass = anMoClass;
      this.searchExpression = aSearchExpression;
      this.scope = resolveScope(aSearchScope);
        // Copying into a new ArrayList means a null attributeNames throws NullPointerException
        // here.
        attributes = new ArrayList<String>(attributeNames);
   }
   
   public String getMoClass()
   {
      return moClass;
   }
   
   public String getSearchExpression()
   {
      return searchExpression;
   }

   public Scope getSearchScope()
   {
      return scope;
   }
   
   /**
    * Maps 1 to 5 to the matching fixed-depth Scope; any other value, such as 0, -1 or 6, falls to
    * ALL_LEVELS, so out-of-range input widens the search instead of failing.
    */
   private Scope resolveScope(int intScope)
   {
      switch (intScope )
      {
        case 1:
          return Scope.ONE_LEVEL;
        case 2:
          return Scope.TWO_LEVELS;
        case 3:
          return Scope.THREE_LEVELS;
        case 4:
          return Scope.FOUR_LEVELS;
        case 5:
          return Scope.FIVE_LEVELS;  
        default:
          return  Scope.ALL_LEVELS;
      }
   }

   /**
    * @return the searchRoot
    */
   public String getSearchRoot()
   {
      return searchRoot;
   }

   /**
    * @param searchRoot the searchRoot to set
    */
   public void setSearchRoot(String searchRoot)
   {
      this.searchRoot = searchRoot;
   }

    /**
     * Returns a copy of the list containing the attribute names.
     */
    public Collection<String> getAttributes()
    {
        return new ArrayList<String>(this.attributes);
    }
}
