package se.elnolia.cello.em.fm.alarmlist.controller.impl;

import java.util.Properties;

import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.security.utils.EmLogger;

/**
 * Helper class used by AlarmSuppressionMonitor to keep track of configuration of searching for Mo.
 * 
 */
public class AlarmSuppressionConfigurator {

    /** Logger for tracing and debugging. */
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private String alarmSuppressionMoClass;
    private String displayCondition;
    private Properties properties;
    private boolean userSpecified = false;
    private AlarmListController alarmListController;

    /**
     * Set to true if FM configuration properties ALARMSUPPRESSION_MO_CLASS and
     * ALARMSUPPRESSION_DISPLAY_CONDITION have been specified and their values has not been set to
     * "Not Specified".
     */
    public boolean isUserSpecified() {
        return userSpecified;
    }

    // LDNs of the MOs that are searched for when no alarm suppression MO class is configured.
    private static String[] defaultLdns = { "ManagedElement=1,ENodeBFunction=1",
            "ManagedElement=1,NodeBFunction=1", "ManagedElement=1,NodeManagementFunction=1" };
    private static String ALARMSUPPRESSION_MO_CLASS = "ALARMSUPPRESSION_MO_CLASS";
    private static String ALARMSUPPRESSION_DISPLAY_CONDITION = "ALARMSUPPRESSION_DISPLAY_CONDITION";
    private static String NOT_SPECIFID = "Not Specified";
    private static String AS_DISPLAY_CONDITION = "alarmSuppressed=='true'";

    /**
     * We will check if user has specified ALARMSUPPRESSION_MO_CLASS or
     * ALARMSUPPRESSION_DISPLAY_CONDITION parameters.
     * 
     * @param props
     *            FM specific configuration parameters. Could be null, in which case the user
     *            specified configuration is not used.
     */
    public void setProperties(Properties props) {
        properties = props;

        // A null props clears both values and userSpecified, so both getters fall back to the
        // fixed condition and the automatic MO search.
        if (props != null) {
            // Check if specified by user, if not specified by user, set to false
            alarmSuppressionMoClass = properties.getProperty(ALARMSUPPRESSION_MO_CLASS,
                    NOT_SPECIFID);
            displayCondition = properties.getProperty(ALARMSUPPRESSION_DISPLAY_CONDITION,
                    NOT_SPECIFID);

            // The user configuration is used only when both properties are set and neither equals
            // "Not Specified", compared ignoring case. If only one of them is given, both are
            // ignored.
            if (alarmSuppressionMoClass == null
                    || alarmSuppressionMoClass.equalsIgnoreCase(NOT_SPECIFID)) {
                userSpecified = false;
            } else {
                if (displayCondition == null || displayCondition.equalsIgnoreCase(NOT_SPECIFID)) {
                    userSpecified = false;
                } else {
                    userSpecified = true;
                }
            }
        } else {
            userSpecified = false;
            alarmSuppressionMoClass = null;
            displayCondition = null;
        }
    }

    /**
     * Set a back reference to the AlarmListController, for possible general logic needs.
     * 
     * @param controller
     *            The AlarmListController object which is the creater of this class.
     */
    public void setController(AlarmListController controller) {
        this.alarmListController = controller;
    }

    /**
     * Searches for MO class for which alarm suppression can occur.
     * 
     * @return The first existing MO of the default LDNs, or null if none exists.
     */
    private Mo getConfiguredAlarmSuppressionMo() {

        Mo aMo = null;
        String aLdn = null;

        // The LDNs are tried in array order and the first existing MO wins. On a node with several
        // of them, reordering defaultLdns changes which MO class is monitored.
        for (int i = 0; i < defaultLdns.length; i++) {
            aLdn = defaultLdns[i];
            aMo = searchForMo(aLdn);
            if (aMo != null) {
                break;
            }
        }
        return aMo;
    }

    // Given a LDN, find out if this node has an existing MO with that LDN.
    private Mo searchForMo(String aLdn) {
        LOG.finest("searchForMo: LDN:" + aLdn);
        Mo mo = null;
        try {

            // Any exception from this lookup chain or from exists() is logged and turned into
            // null, so the caller moves on to the next LDN.
            mo = alarmListController.getToolService().getNodeServices().getNode().getCmService()
                    .getMo(aLdn);

            if (!mo.exists()) {
                mo = null;
            }
        } catch (Exception e) {
            mo = null;
            String reason = "Can not get MO:  " + aLdn + "   \n" + e.getMessage();
            LOG.warning(reason);
        }
        return mo;
    }

    /**
     * Is used to decide if a child mo should be presented or not..
     * 
     * @return expression to be used by datastore.
     */
    public String getDisplayCondition() {
        String visibleCondition = null;
        // Without a complete user configuration the fixed expression alarmSuppressed=='true' is
        // used, so this method never returns null.
        if (userSpecified) {
            visibleCondition = displayCondition;
        } else {
            visibleCondition = AS_DISPLAY_CONDITION;
        }
        return visibleCondition;
    }

    /**
     * Can be used external to find out searched for MO class for alarm suppression.
     * 
     * @return Searched for MO class, or null if it is not configured.
     */
    public String getAlarmSuppressionMoClass() {
        String theMoClass = null;
        if (userSpecified) {
            theMoClass = alarmSuppressionMoClass;
        } else {
            // Each call repeats the node search, so in automatic mode the result can differ
            // between calls. It is null if none of the default MOs exists.
            Mo autoFoundMo = getConfiguredAlarmSuppressionMo();
            if (autoFoundMo != null) {
                theMoClass = autoFoundMo.getType();
            } else {
                theMoClass = null;
            }
        }
        return theMoClass;
    }
}
