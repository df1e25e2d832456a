package se.elnolia.cello.licensing.model;

/**
 * Records are ordered by name only. See compareTo in the implementation.
 */
public interface LicenseAttributeRecord extends Comparable<LicenseAttributeRecord> {

   /**
    * These names serve as prefixes. A real attribute name may carry a suffix after the prefix, and
    * that suffix names the record the attribute belongs to.
    */
   final static String LICENSE_CAPACITY = "licenseCapacity" ;
   final static String LICENSE_STATE = "licenseState"; 
   final static String SERVICE_STATE = "serviceState";
   final static String CAPACITY_UNIT = "capacityUnit";
   final static String KEY_ID = "keyId";
   final static String FEATURE_STATE = "featureState";
   final static String LICENSED_CAPACITY_LIMIT = "licensedCapacityLimit";
   
   /**
    * 
    * The name for this entry
    */
   String getName();
   
   /**
    * 
    * The LDN this record refers to
    */
   String getLdn();
     
   /**
    * 
    * @param - 
    *           the name of the attribute
    * @return LicensingNameValue - attribute
    */
   LicensingNameValue getAttribute(String name);
   
  /**
    * Adds an attribute to the entry
    * 
    * @param - 
    *           a LicensingNameValue object
    */
   void addAttribute(LicensingNameValue attribute);
}
