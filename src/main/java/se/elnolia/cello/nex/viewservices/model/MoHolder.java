/*
 * Wraps an Mo with two flags: whether it has children, and whether that answer has been checked.
 */
package se.elnolia.cello.nex.viewservices.model;

import se.elnolia.cello.neal.cm.Mo;

public class MoHolder
{
   private Mo mo;
   private boolean hasChild;
   private boolean checked;

   public MoHolder(Mo theMO, boolean hasSomeChild, boolean hasCheckedIfChildren)
   {
      this.mo = theMO;
      this.hasChild = hasSomeChild;
      this.checked = hasCheckedIfChildren;
   }
   
   public boolean hasChildren()
   {
      return this.hasChild;
   }
   
   public Mo getMo()
   {
      return this.mo;
   }
   
   public boolean hasCheckedChildren()
   {
      return this.checked;
   }
   
   /**
    * Storing a child result also marks it as checked; resetCheck clears only the checked flag and
    * leaves hasChildren as it was.
    */
   public void setHasChildren(boolean b)
   {
      this.hasChild = b;
      this.checked = true;
   }
   
   public void resetCheck()
   {
      this.checked = false;
   }
}
