/*
 * Builds a Swing table of license records for one type. The constructor picks the attribute
 * columns and writes the header, then asks a RecordCollector for records, sorts them by name and
 * adds one row per record. Rows hold TableEntry cells, so each cell carries both its shown text
 * and a tooltip.
 */
package se.elnolia.cello.licensing.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.licensing.LicensingLogger;

public class LicensingTableModel extends DefaultTableModel {

   private static final long serialVersionUID = 1L;

   private static final String MO = "MO";
   private static final String CAPACITY = "Capacity";
   private static final String FEATURE = "Feature";

   private RecordCollector myCollector;
   private String[] licenseAttributes;
   private String name;

   public LicensingTableModel(NodeServices nodeServices, LicenseType type) {

      LicensingLogger.logger().info("LicensingTableModel: Creating model for " + type);

      myCollector = new RecordCollector(nodeServices, type);

      if (type == LicenseType.CAPACITY) {
         name = CAPACITY;
         // For capacities the header becomes Capacity, keyId, licenseState, licenseCapacity,
         // capacityUnit, MO: six columns, which each row built in populateRows matches in order.
         licenseAttributes = new String[] {
            LicenseAttributeRecord.KEY_ID,
            LicenseAttributeRecord.LICENSE_STATE,
            LicenseAttributeRecord.LICENSE_CAPACITY,
            LicenseAttributeRecord.CAPACITY_UNIT };
      } else {
         name = FEATURE;
         licenseAttributes = new String[] {
            LicenseAttributeRecord.KEY_ID,
            LicenseAttributeRecord.LICENSE_STATE,
            LicenseAttributeRecord.FEATURE_STATE,
            LicenseAttributeRecord.SERVICE_STATE };
      }

      // Column identifiers go in first because DefaultTableModel sizes each added row to the
      // current column count, so rows added before the header exists would be cut to zero cells.
      createColumnIdentifiers();
      populateRows();
   }

   private void createColumnIdentifiers() {

      ArrayList<String> header = new ArrayList<String>();
      header.add(name);

      // Attributes
      for (int i = 0; i < licenseAttributes.length; i++) {
         header.add(licenseAttributes[i]);
      }

      // MO.
      header.add(MO);

      super.setColumnIdentifiers(header.toArray(new String[0]));
   }

   private void populateRows() {
      LicensingLogger.logger().fine("LicensingTableModel: Collecting license records");
      List<LicenseAttributeRecord> records = myCollector.collectLicenseRecords();
      // Sorting uses the record name, so rows appear in name order whatever order the MO classes
      // were scanned in.
      Collections.sort(records);
      LicensingLogger.logger().fine("LicensingTableModel: Collected " + records.size() + " records");

      // insert records
      for (LicenseAttributeRecord record : records) {
         Vector<TableEntry> rowData = new Vector<TableEntry>();
         rowData.add(new DefaultTableEntry(record.getName()));
         // the columns we want attributes for
         for (int i = 0; i < licenseAttributes.length; i++) {
            // A missing attribute yields a blank cell rather than a gap, which keeps every row as
            // long as the header; the licenseCapacity column also shows a licensedCapacityLimit
            // value.
            LicensingNameValue nameValue = record.getAttribute(licenseAttributes[i]);

            if (nameValue == null) {
               rowData.add(new DefaultTableEntry(""));
            } else {
               rowData.add(nameValue);
            }
         }

         // MO
         rowData.add(new DefaultTableEntry(record.getLdn()));

         super.addRow(rowData);
      }
   }
}
