package se.elnolia.cello.licensing.model;

/**
 * Every cell value stored by the licensing table model implements this.
 */
public interface TableEntry {
   /**
    * Should return a text that describes what information this TableEntry contains. 
    * @return String - text
    */   
   String getTooltipText();
}
