/*
 * Turns fetched MO attribute values into license records. For each MO, attributes are grouped by
 * the suffix that follows a known license prefix, giving one record per suffix, with the MO's last
 * LDN value as the name when there is no suffix; each attribute is wrapped in a
 * LicensingNameValue. A type filter then keeps records holding a featureState attribute for
 * features, or a licenseCapacity or licensedCapacityLimit attribute for capacities; with no type,
 * all records are kept.
 */
package se.elnolia.cello.licensing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.licensing.LicensingLogger;
import se.elnolia.cello.neal.cm.DnNameValues;
import se.elnolia.cello.neal.cm.NameValue;

public class RecordExtractor {
	private NodeServices nodeServices;
	private static final String EMPTY_STRING = "";

	// attribute name prefixes, also used as column names in the tables
	private String[] licenseAttributeNames = new String[] {
			LicenseAttributeRecord.FEATURE_STATE,
			LicenseAttributeRecord.KEY_ID,
			LicenseAttributeRecord.LICENSE_CAPACITY,
			LicenseAttributeRecord.LICENSE_STATE,
			LicenseAttributeRecord.SERVICE_STATE,
			LicenseAttributeRecord.LICENSED_CAPACITY_LIMIT,
			LicenseAttributeRecord.CAPACITY_UNIT
	};

	public RecordExtractor(NodeServices nodeServices) {
		this.nodeServices = nodeServices;
	}

	/**
	 * Extracts one {@link LicenseAttributeRecord} for each license mom from array of
	 * {@link DnNameValues}.
	 *
	 * @param - array of {@link DnNameValues} which includes attributes and LDNs
	 * @return - list of {@link LicenseAttributeRecord}
	 */

	public List<LicenseAttributeRecord> extractRecords(final DnNameValues[] dnNameValues) {
	   // A null type means no filtering, which is how license state records are gathered.
	   return extractRecords(dnNameValues, null);
	}
	
	public List<LicenseAttributeRecord> extractRecords(final DnNameValues[] dnNameValues, final LicenseType type) {
		List<LicenseAttributeRecord> list = new ArrayList<LicenseAttributeRecord>();

		// A null array is logged and gives an empty list rather than failing.
		if (dnNameValues != null) {
	      for (final DnNameValues dnNameValue : dnNameValues) {
	         LicensingLogger.logger().fine("Extracting " + (type == null?"all":type) + " records from " + dnNameValue.getDn());
	         List<LicenseAttributeRecord> records = extractRecords(dnNameValue, type);
	         LicensingLogger.logger().fine("Found " + records.size() + " records");
	         list.addAll(records);
	      }
		} else {
	        LicensingLogger.logger().warning("Cannot extract records, dnNameValues is null.");
		}

		return list;
	}
	
   List<LicenseAttributeRecord> extractRecords(final DnNameValues dnNameValue, final LicenseType type) {
      Collection<LicenseAttributeRecord> unFilteredRecords = createRecordList(dnNameValue);

      //retrieve specified records
        if (type == null) { //return all
           return new ArrayList<>(unFilteredRecords);
        } else {
           ArrayList<LicenseAttributeRecord> specificRecords = new ArrayList<>();

           for (LicenseAttributeRecord record : unFilteredRecords) {
              // A record that has neither attribute is dropped; for example, a record holding only
              // keyIdFoo and licenseStateFoo appears under neither type.
              if (type == LicenseType.FEATURE && isFeatureRecord(record)) {
                 specificRecords.add(record);
              } else if (type == LicenseType.CAPACITY && isCapacityRecord(record)) {
                 specificRecords.add(record);
              }
           }

           return specificRecords;
        }
   }
	
	private Collection<LicenseAttributeRecord> createRecordList(final DnNameValues dnNameValue) {
		String recordName = EMPTY_STRING;
		LicenseAttributeRecord currentRecord = null;
		HashMap<String, LicenseAttributeRecord> records = new HashMap<String,LicenseAttributeRecord>();

		for (final NameValue nameValue : dnNameValue.getNameValues()) {
			recordName = getSuffix(nameValue.getName());

			// If the attribute has no suffix, use the value of the last part of the ldn.
			if (EMPTY_STRING.equals(recordName)) {
				// Falls back to the text after the last '=' of the LDN, so an LDN ending in X=7
				// gives the name 7; attributes that match no known prefix are grouped this way
				// too.
				recordName = dnNameValue.getDn().substring(dnNameValue.getDn().lastIndexOf("=") + 1);
			}

			currentRecord = records.get(recordName);
			if (currentRecord == null) {
				currentRecord = new LicenseAttributeRecordImpl(recordName, dnNameValue.getDn());
			}
			currentRecord.addAttribute(new LicensingNameValue(nodeServices, nameValue, dnNameValue.getDn()));
			// Putting the record back is harmless for an existing record and stores a new one; the
			// map keeps one record per name within this MO.
			records.put(recordName, currentRecord);
		}

		// HashMap values come out in no defined order.
		return records.values();
	}
	
    private String getSuffix(final String attribute) {
		String suffix = EMPTY_STRING;

		// The first prefix that matches wins, so featureStateFoo yields Foo, and a name that is
		// exactly a prefix yields an empty suffix.
		for (final String licenseAttribute : licenseAttributeNames) {
			if (attribute.startsWith(licenseAttribute)) {
				suffix = attribute.substring(licenseAttribute.length());
				break;
			}
		}

		return suffix;
	}

	private boolean isFeatureRecord(LicenseAttributeRecord record) {
	   return record.getAttribute(LicenseAttributeRecord.FEATURE_STATE) != null;
	}
	
	private boolean isCapacityRecord(LicenseAttributeRecord record) {
	   return record.getAttribute(LicenseAttributeRecord.LICENSE_CAPACITY) != null;
	}
}
