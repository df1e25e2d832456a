/*
 * Shared converter name, trace levels, revision strings and the SwitchModule class name used by
 * the internal transport converter; classes reach them by implementing this interface.
 */
package se.elnolia.cello.internaltransport;

public interface InternalTransportAueConstants {
    public final static String INTTRANSPORT_AUECONVERTER = "INTTRANSPORT_AUECONVERTER";

    public final static String CMA_COLLECTOR_MO_IDENTITY = "CMA";

    public static final int TRACE_CONVERSION_STEP = 4;
    public static final int TRACE_HIGH_DETAIL = 5;

    public static final String SPLIT_AUE_REVISION = "R0";
    public static final String CPP6_LSV18 = "R1A";

    public static final String SWITCHMODULE = "SwitchModule";
}
