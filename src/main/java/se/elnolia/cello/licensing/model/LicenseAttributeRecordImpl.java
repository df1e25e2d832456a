/*
 * A license record holding a name, the LDN it came from and the attributes grouped under it;
 * records are compared by name for sorting.
 */
package se.elnolia.cello.licensing.model;

import java.util.ArrayList;

public class LicenseAttributeRecordImpl implements LicenseAttributeRecord {

   private ArrayList<LicensingNameValue> myAttributes;

   private String myName;
   private String myLdn;

   public LicenseAttributeRecordImpl(String name, String anLdn) {
      myLdn = anLdn;
      myName = name;
      myAttributes = new ArrayList<LicensingNameValue>();
   }

   @Override
   public LicensingNameValue getAttribute(String name) {
      LicensingNameValue nameValue = null;

      for (LicensingNameValue nv : myAttributes) {
         // Matches by prefix and returns the first hit in insertion order, so asking for
         // licenseState finds licenseStateFoo. A licensedCapacityLimit attribute also answers a
         // licenseCapacity query, since neither name is a prefix of the other.
         if (nv.getName().startsWith(name)) {
            nameValue = nv;
            break;
         }  else if (nv.getName().equals(LICENSED_CAPACITY_LIMIT) &&  name.equals(LICENSE_CAPACITY)) {
            nameValue = nv;
            break;
         }
      }

      return nameValue;
   }

   @Override
   public String getName() {
      return myName;
   }

   @Override
   public String getLdn() {
      return myLdn;
   }

   @Override
   public void addAttribute(LicensingNameValue nameValue) {
      myAttributes.add(nameValue);
   }

   public int compareTo(LicenseAttributeRecord o) {
      return myName.compareTo(o.getName());
   }
}
