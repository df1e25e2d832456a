/*
 * Shared names and values that converter classes inherit by implementing this interface: the
 * converter prefix, trace levels, revision identifiers used as step bounds, and MO type and
 * attribute names.
 */
package se.elnolia.cello.pdhsdhtrans;

public interface PdhsdhtransAueConstants {
	public static final String PDHSDHTRANS_AUECONVERTER = "PDHSDHTRANS_AUECONVERTER";
	public static final String CMA_COLLECTOR_MO_IDENTITY = "CMA";
	public static final int TRACE_CONVERSION_STEP = 4;
	public static final int TRACE_HIGH_DETAIL = 5;

	/**
	 * These revision strings chain the steps: R0 is the oldest source, and each later value serves
	 * as one step's target and the next step's source.
	 */
	public static final String SPLIT_AUE_REVISION = "R0";
	public static final String CPP6_LSV18 = "R1A";
	public static final String CPP61_LSV22 = "CPP6.1 LSV22";

	// MO and attribute names
	public static final String E1PHYSPATHTERM = "E1PhysPathTerm";
	public static final String E1TTP = "E1Ttp";
	public static final String RESERVED_BY_IMALINK = "reservedByImaLink";
	public static final String RESERVED_BY_LIST = "reservedBy";
	public static final String IMALINK = "ImaLink";
}
