/*
 * String constants shared by the availability tool: the window title, log file path, time format,
 * table column titles, and the XML element and value names used when reading the log. Column
 * titles double as CSV header fields and as the keys that choose getters in the table model and in
 * row export, so changing one changes all three uses.
 */
package se.elnolia.cello.em.fm.availability.model.impl;

/**
 * This class - LogToolAttributeRecord is dedicated to availability tool attributes.
 * 
 */

public class LogToolAttributeRecord {
  /**
   * Some constants. The title of the tool
   */
  public static final String AVAIL_TITLE = "Availability Log";

  /**
   * Path to the availability log file, an XML file by its extension.
   */
  public final static String NODE_LOG_FILE = "/c/logfiles/availability/CELLO_AVAILABILITY2_LOG.xml";

  /**
   * Date and time pattern in java.text.SimpleDateFormat syntax, from four-digit year down to
   * seconds.
   */
  public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  public static final String PARSE_ERROR = "Data format error";

  /**
   * Column titles. HEADER_ID has the same text as NODE_LOG_RECORD, and the CSV loader treats a
   * line as a header only if one field equals it exactly.
   */
  public static final String HEADER_ID = "LogRecord";
  public static final String HEADER_TIME = "Time";
  public static final String HEADER_TYPE = "Type";
  public static final String HEADER_SERVICE = "Service";
  public static final String HEADER_EVENT_REASON = "Reason";
  public static final String HEADER_PROGHW = "Prog/Hardware";
  public static final String HEADER_BOARD = "Board";
  public static final String HEADER_CONFIGURATION_VERSION = "ConfigurationVersion";
  public static final String HEADER_UPGRADEPACKAGE = "UpgradePackage";
  public static final String HEADER_ADDITIONAL_INFO = "AdditionalInfo";

  /**
   * XML element names; the table model selects records by NODE_LOG_RECORD and reads each record's
   * NODE_TIME_STAMP and NODE_RECORD_CONTENT children.
   */
  public static final String NODE_LOG_RECORD = "LogRecord";
  public static final String NODE_TIME_STAMP = "TimeStamp";
  public static final String NODE_EVENT_REASON = "EventReason";
  public static final String NODE_RECORD_CONTENT = "RecordContent";
  public static final String NODE_DOWN_TIME = "DownTime";
  public static final String NODE_LOG_INFO_RECORD = "LogInfoRecord";
  public static final String NODE_OLD_TIME = "OldTime";
  public static final String NODE_NEW_TIME = "NewTime";

  public static final String NODE_IDENTITY = "NodeIdentity";
  public static final String NODE_HWPID = "HwPid";
  public static final String NODE_SWPID = "SwPid";
  public static final String NODE_PRODNO = "ProdNo";
  public static final String NODE_PRODREV = "ProdRev";
  public static final String NODE_PRODNAME = "ProdName";
  public static final String NODE_SITE = "Site";
  public static final String NODE_LOCICALNAME = "LogicalName";
  public static final String NODE_HWTYPE = "HwType";
  public static final String NODE_HWADDRESS = "HwAddress";
  public static final String NODE_INSERVICE = "InService";
  public static final String NODE_OUTOFSERVICE = "OutOfService";
  public static final String NODE_PARTIALLYOUTOFSERIVCE = "PartiallyOutOfService";
  public static final String NODE_PIU_ADDRESS = "PiuAddress";
  public static final String NODE_PIU_TYPE = "PiuType";
  public static final String NODE_SWITCH_MODULE_NUMBER = "SwitchModuleNumber";
  public static final String NODE_SWITCH_PORT_NUMBER = "SwitchPortNumber";

  public static final String NODE_CPP_CORE_TIME_CHANGE = "CppCoreTimeChange";
  public static final String NODE_ADDITIONAL_INFO = "AdditionalInfo";

  public static final String NODE_SERVICE_TYPE = "ServiceType";
  public static final String NODE_SERVICE_INSTANCE = "ServiceInstance";

  public static final String NODE_APP_LOG = "AppLog";
  public static final String NODE_CPP_CORE = "CppCore";

  /**
   * Names of the timestamp parts, from year down to second.
   */
  public static final String TIMESTAMP_YEAR = "year";
  public static final String TIMESTAMP_MONTH = "month";
  public static final String TIMESTAMP_DAY = "day";
  public static final String TIMESTAMP_HOUR = "hour";
  public static final String TIMESTAMP_MINUTE = "minute";
  public static final String TIMESTAMP_SECOND = "second";

  public static final String TIMESTAMP_UNKNOWN = "Unknown";

  public static final String AVAILABILITY_INFO = "AvailabilityInfo";

  public static final String CPPCORENODE_IDENTITY_INFO = "CppCoreNodeIdentityInfo";
  public static final String CONFIGURATION_VERSION = "ConfigurationVersion";
  public static final String UPGRADE_PACKAGE = "UpgradePackage";

  /**
   * The six event type names, in this fixed order.
   */
  public static final String[] EVENT_TYPES =
      new String[] { "NodeEvent", "PlugInUnitEvent", "ServiceEvent", "HardwareEvent",
          "ProgramEvent", "OtherEvent" };

  public static final String NODE_INFO_TEXT = "InfoText";

  public static final String NODE_CPP_CORE_NODE_DOWN = "CppCoreNodeDown";
  public static final String NODE_UNKNOWN = "Unknown";
  public static final String NODE_DOWNTIME = "DownTime";
  public static final String IN = "IN";
  public static final String OUT = "OUT";
  public static final String PART = "PART";
}
