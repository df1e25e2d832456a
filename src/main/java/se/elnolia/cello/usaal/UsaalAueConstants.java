package se.elnolia.cello.usaal;

/**
 * Implementing classes use these names unqualified. SPLIT_AUE_REVISION and CPP6_LSV18 are passed
 * together, in this order, to the single ModularStep in UsaalAueMopplet.
 */
public interface UsaalAueConstants {

	/**
	 * USAAL Converter module name.
	 */
	public static final String USAAL_AUECONVERTER = "USAAL_AUECONVERTER";

	/**
	 * Managed Element collector MO identity.
	 */
	public static final String CMA_COLLECTOR_MO_IDENTITY = "CMA";

	/**
	 * Trace level for conversion step log
	 */
	public static final int TRACE_CONVERSION_STEP = 4;

	/**
	 * Trace level for high detail log
	 */
	public static final int TRACE_HIGH_DETAIL = 5;

	/**
	 * R0 step of aue converter change
	 */
	public static final String SPLIT_AUE_REVISION = "R0";

	/**
	 * Split AUE upto LSV18 of CPP6
	 */
	public static final String CPP6_LSV18 = "R1A";

	/**
	 * UniSaalProfile Managed Object
	 */
	public static final String UNISAALPROFILE = "UniSaalProfile";

}
