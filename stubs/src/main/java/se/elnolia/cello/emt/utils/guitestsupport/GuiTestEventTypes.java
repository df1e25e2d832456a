// Stand-in for the Element Manager's GuiTestEventTypes: notification types that tell GUI tests a panel is
// updated, and their sequence numbers.
package se.elnolia.cello.emt.utils.guitestsupport;

import java.util.concurrent.atomic.AtomicLong;

public final class GuiTestEventTypes {

    public static final String ALARMLIST_UPDATED = "GUITEST_ALARMLIST_UPDATED";
    public static final String ALARMLOG_UPDATED = "GUITEST_ALARMLOG_UPDATED";
    public static final String EVENTLOG_UPDATED = "GUITEST_EVENTLOG_UPDATED";
    public static final String AVAILABILITYLOG_UPDATED = "GUITEST_AVAILABILITYLOG_UPDATED";
    public static final String VIEWS_PANEL_UPDATED = "GUITEST_VIEWS_PANEL_UPDATED";
    public static final String DESCRIPTION_PANEL_UPDATED = "GUITEST_DESCRIPTION_PANEL_UPDATED";
    public static final String ATTRIBUTE_TABLE_PANEL_UPDATED = "GUITEST_ATTRIBUTE_TABLE_PANEL_UPDATED";
    public static final String STATUS_ICON_UPDATED = "GUITEST_STATUS_ICON_UPDATED";
    public static final String CV_PANEL_UPDATED = "GUITEST_CV_PANEL_UPDATED";
    public static final String UP_PANEL_UPDATED = "GUITEST_UP_PANEL_UPDATED";
    public static final String CAPACITIES_PANEL_UPDATED = "GUITEST_CAPACITIES_PANEL_UPDATED";
    public static final String FEATURES_PANEL_UPDATED = "GUITEST_FEATURES_PANEL_UPDATED";

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private GuiTestEventTypes() {
    }

    public static long claimSeqNum() {
        return SEQUENCE.incrementAndGet();
    }
}
