/*
 * A table cell holding a fixed string that serves as both display text and tooltip, used for
 * names, LDNs and blank cells.
 */
package se.elnolia.cello.licensing.model;

public class DefaultTableEntry implements TableEntry  {

   String value = null;

   public String getValue() {
      return value;
   }

   public DefaultTableEntry(String value) {
      this.value = value;
   }
   
   @Override
   public String getTooltipText() {
      return getValue();
   }
   
   @Override
   public String toString() {
      return getValue();
   }
}
