/*
 * Gathers the license records for one LicenseType from the node. Each call first scans the MIM
 * model and sorts each class's license-related attribute names into three tables (license state,
 * capacity, feature). It then reads those attributes from every MO of each class in the capacity
 * or feature table and turns them into records with RecordExtractor. Records still lacking a
 * license state then borrow one from the license state MOs. A failed read for a class is logged,
 * shown in a dialog and skipped, so the other classes still yield records.
 */
package se.elnolia.cello.licensing.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.licensing.LicensingLogger;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.DnAttributes;
import se.elnolia.cello.neal.cm.DnNameValues;
import se.elnolia.cello.neal.cm.Mo;

public class RecordCollector {

   private NodeServices myNodeServices;
   private LicenseType myCollectorType;
   /**
    * Each table maps an MO class name to the attribute names to read from it;
    * resolveLicenseAttributes rebuilds them on each collection, and only classes with at least one
    * matching attribute get an entry.
    */
   Hashtable<String,ArrayList<String>> licenseAttributesTable;
   Hashtable<String,ArrayList<String>> featureAttributesTable;
   Hashtable<String,ArrayList<String>> capacityAttributesTable;

   public RecordCollector(NodeServices nodeServices, LicenseType collectorType) {
      myNodeServices = nodeServices;
      myCollectorType = collectorType;
   }
   
   public List<LicenseAttributeRecord> collectLicenseRecords() {
      ArrayList<LicenseAttributeRecord> records = new ArrayList<LicenseAttributeRecord>(20);
      // fetch the attributes for the right license type
      resolveLicenseAttributes();
      Hashtable<String,ArrayList<String>> licTable;
      if (myCollectorType == LicenseType.FEATURE) {
         licTable = featureAttributesTable;
      } else {
         licTable = capacityAttributesTable; 
      }
      // fetch mo:s and convert to license records
      RecordExtractor extractor = new RecordExtractor(myNodeServices);
      // Hashtable key order is unspecified, so records arrive in no set order; the table model
      // sorts them afterwards.
      Set<String> moClasses = licTable.keySet();
      for (final String moClass : moClasses) {
         DnNameValues[] dnNameValues = fetchAttributes(moClass, licTable.get(moClass));
         records.addAll(extractor.extractRecords(dnNameValues, myCollectorType));
      }
      // Add the license state attribute from the license state MOs
      // to records that lack one
      addLicenseStateAttributes(records);
      return records;
   }

   
   private void addLicenseStateAttributes(ArrayList<LicenseAttributeRecord> records) {
      RecordExtractor extractor = new RecordExtractor(myNodeServices);
      Set<String> moClasses = licenseAttributesTable.keySet();
      List<LicenseAttributeRecord> licenseStateRecords = new ArrayList<LicenseAttributeRecord>(20);
      for (final String moClass : moClasses) {
         DnNameValues[] dnNameValues = fetchAttributes(moClass, licenseAttributesTable.get(moClass));
         // Extracted with no type filter, so every record from the license state MOs is a
         // candidate.
         licenseStateRecords.addAll(extractor.extractRecords(dnNameValues));
      }
            
      for (LicenseAttributeRecord record : records) {
         // Records that already carry any attribute starting with licenseState are left as they
         // are.
         if (record.getAttribute(LicenseAttributeRecord.LICENSE_STATE) != null) {
            continue;
         }
         
         // A record named Foo is matched to a license state attribute named exactly
         // licenseStateFoo; the first match wins, and a record with no match stays without a
         // license state.
         String name = LicenseAttributeRecord.LICENSE_STATE + record.getName();
  
         for (LicenseAttributeRecord licenseStateRecord : licenseStateRecords) {
            LicensingNameValue nv = licenseStateRecord.getAttribute(LicenseAttributeRecord.LICENSE_STATE);
            if (nv != null && nv.getName().equals(name)) {
               record.addAttribute(nv);
               break;
            }
         }
      }
   }

   private DnNameValues[] fetchAttributes(String moType, ArrayList<String> attributeList) {
      String[] attributeNames = attributeList.toArray(new String[attributeList.size()]);
      DnNameValues[] dnNameValues = null;  
      try {
         // fetch all MOs of this type
         Mo[] mos = myNodeServices.getNode().getCmService().getMoByType(moType, null);               
         // Each request entry pairs one MO's LDN with the same attribute name list, so all MOs of
         // the class are read in one getMoAttributes call.
         DnAttributes[] dnAttributes = new DnAttributes[mos.length];                

         for (int i=0; i < mos.length; i++) {
            dnAttributes[i] = new DnAttributes(mos[i].getLdn(), attributeNames);                
         }                               
         
         dnNameValues = myNodeServices.getNode().getCmService().getMoAttributes(dnAttributes, null);
      } catch (Exception e) {
         // A failure while listing or reading the MOs of this class lands here, and the user sees
         // a dialog naming the MO class and the affected tab.
         LicensingLogger.logger().warning("Could not fetch attributes for MO " + moType + ".\n" + LicensingLogger.stackToString(e));
         MessageDialogFactory.createMessageDialog("Could not retrieve attributes correctly for the MO " + moType,
               "The tab " + myCollectorType.tabName + " might not display the MO correctly.",
               e, false, null).setVisible(true);
      }
      // An empty array instead of null lets callers loop without checks; after an error the class
      // simply contributes no records.
      if (dnNameValues == null) {
         return new DnNameValues[0];
      } else {
         return dnNameValues;
      }
   }
   
   void resolveLicenseAttributes() {
      Iterator<MomClass> momClasses = myNodeServices.getMimModel().getClasses();

      licenseAttributesTable = new Hashtable<String, ArrayList<String>>();
      capacityAttributesTable = new Hashtable<String, ArrayList<String>>();
      featureAttributesTable = new Hashtable<String, ArrayList<String>>();

      while (momClasses.hasNext()) {

         MomClass momClass = momClasses.next();
         Iterator<MomAttribute> momAttributes = momClass.getAttributes();
         ArrayList<String> licenseList = new ArrayList<String>();
         ArrayList<String> capacityList = new ArrayList<String>();
         ArrayList<String> featureList = new ArrayList<String>();

         while (momAttributes.hasNext()) {
            MomAttribute momAttribute = momAttributes.next();
            String attributeName = momAttribute.getName();
            // Checks run in order and each attribute lands in at most one list. An attribute named
            // exactly licenseState goes to the feature list for either collector type, any other
            // licenseState-prefixed name goes to the license list, and only then are the
            // type-specific prefixes tried. For example, keyIdFoo goes to the capacity list for a
            // capacity collector but to the feature list for a feature collector.
            if (isRncLicenseStateAttribute(attributeName)) {
               featureList.add(attributeName);
            } else if (isLicenseStateAttribute(attributeName)) {
               licenseList.add(attributeName);
            } else if (isLicenseCapacityAttribute(attributeName)) {
               capacityList.add(attributeName);
            } else if (isLicenseFeatureAttribute(attributeName)) {
               featureList.add(attributeName);
            }
         }

         if (!licenseList.isEmpty()) {
            licenseAttributesTable.put(momClass.getName(), licenseList);
         }
         if (!capacityList.isEmpty()) {
            capacityAttributesTable.put(momClass.getName(), capacityList);
         }
         if (!featureList.isEmpty()) {
            featureAttributesTable.put(momClass.getName(), featureList);
         }
      }
   }

   private boolean isLicenseStateAttribute(String attributeName) {

      return attributeName.startsWith(LicenseAttributeRecord.LICENSE_STATE);
   }
   

   private boolean isRncLicenseStateAttribute(String attributeName) {
      return attributeName.equals(LicenseAttributeRecord.LICENSE_STATE);
   }

   private boolean isLicenseCapacityAttribute(String attributeName) {

      // Only a capacity collector accepts these prefixes, keyId included, so the same class can
      // feed either table depending on the type.
      if (myCollectorType == LicenseType.CAPACITY) {

         if (attributeName.startsWith(LicenseAttributeRecord.LICENSE_CAPACITY)
               || attributeName.startsWith(LicenseAttributeRecord.LICENSED_CAPACITY_LIMIT)
               || attributeName.startsWith(LicenseAttributeRecord.CAPACITY_UNIT)
               || attributeName.startsWith(LicenseAttributeRecord.KEY_ID)) {
            return true;
         }
      }
      return false;
   }

   private boolean isLicenseFeatureAttribute(String attributeName) {

      if (myCollectorType == LicenseType.FEATURE) {

         if (attributeName.startsWith(LicenseAttributeRecord.SERVICE_STATE)
               || attributeName.startsWith(LicenseAttributeRecord.FEATURE_STATE)
               || attributeName.startsWith(LicenseAttributeRecord.KEY_ID)) {
            return true;
         }
      }
      return false;
   }
}
