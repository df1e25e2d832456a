/*
 * The two license views, each with a tab label and a table name.
 */
package se.elnolia.cello.licensing.model;

public enum LicenseType {
   CAPACITY("Capacities", "CapacitiesTable"), FEATURE("Features", "FeaturesTable");

   public final String tabName;
   public final String tableName;

   private LicenseType(String tabName, String tableName) {
      this.tabName = tabName;
      this.tableName = tableName;
   }
}
