/*
 * Holds the ten text fields of one availability record plus optional detail lines, and renders
 * them for the table, the details text and export. The ID is derived from the record tag on
 * demand. Detail text is built from the AdditionalData list set after construction, so rows
 * created without it report empty details.
 */
package se.elnolia.cello.em.fm.availability.model.impl;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogRecordEventRow {

  String logRecordTag = "";
  String time = "";
  String eventType = "";
  String eventReason = "";
  private String service = "";
  private String additionalInfo = "";
  private String board = "";
  private String progHw = "";
  private String configurationVersion = "";
  private String upgradePackage = "";
  /**
   * Null until setDetailsInfo is called; in the table model only XML-loaded rows receive a list.
   */
  private ArrayList<AdditionalData> details;

  LogRecordEventRow(String logRecordTag, String service, String time, String eventType,
      String eventReason, String additionalInfo, String board, String progHw,
      String configurationVersion, String upgradePackage) {
    this.logRecordTag = logRecordTag;
    this.service = service;
    this.time = time;
    this.eventType = eventType;
    this.eventReason = eventReason;
    this.additionalInfo = additionalInfo;
    this.board = board;
    this.progHw = progHw;
    this.configurationVersion = configurationVersion;
    this.upgradePackage = upgradePackage;
    this.additionalInfo = additionalInfo;
  }

  public String getRecordTag() {
    return logRecordTag;
  }

  /**
   * Parses the first run of digits in the tag: a tag of 17 gives 17, a tag with no digit gives -1,
   * and a digit run too large for an int makes parseInt throw NumberFormatException.
   */
  public Integer getRecordId() {
    int recordTagId = -1;
    String recordTag = getRecordTag();
    Pattern numberParser = Pattern.compile("(\\d+)");
    Matcher matcher = numberParser.matcher(recordTag);
    if (matcher.find()) {
      recordTagId = Integer.parseInt(matcher.group(1));
    }
    return recordTagId;
  }

  public String getTime() {
    return time;
  }

  public String getEvent() {
    return eventType;
  }

  public String getEventReason() {
    return eventReason;
  }

  /**
   * Joins detail lines with the delimiter, adding three spaces per indent level when asked and
   * =value only for non-empty values; for example levels 0 and 1 holding Board with value 1 and
   * Slot with no value give Board=1, the delimiter, then three spaces and Slot.
   */
  public String getAdditionalData(String delimiter, boolean shouldIndent) {
    final StringBuilder result = new StringBuilder();
    // Rows read from CSV logs carry no details.
    if (details == null) {
      return "";
    }
    for (int i = 0; i < details.size(); i++) {
      if (i > 0) {
        result.append(delimiter);
      }
      if (shouldIndent) {
        for (int j = 0; j < details.get(i).getIndent(); j++) {
          result.append("   ");
        }
      }
      result.append(details.get(i).getElementName());
      if (!"".equals(details.get(i).getElementValue())) {
        result.append("=" + details.get(i).getElementValue());
      }
    }
    return result.toString();
  }

  /**
   * Any type other than EXPORT separates by newline. Only the ID, time, type, reason and
   * additional-info columns contribute; each non-empty value is followed by the delimiter, empty
   * ones are left out along with their delimiter, and other names add nothing. The ID column
   * exports the raw tag text, not the parsed number. For example columns LogRecord, Type, Time
   * with tag 5, type NodeEvent and empty time give 5;NodeEvent;.
   */
  public String getExportData(String type, String[] colName, boolean shouldIndent) {
    final StringBuilder myRowBuilder = new StringBuilder();
    final String delimiter;
    if ("EXPORT".equals(type)) {
      delimiter = ";";
    } else {
      delimiter = "\n";
    }
    for (int i = 0; i < colName.length; i++) {
      String columnName = colName[i];
      if (columnName.equals(LogToolAttributeRecord.HEADER_ID)) {
        if (!"".equals(getRecordTag()))
          myRowBuilder.append(getRecordTag() + delimiter);
      } else if (columnName.equals(LogToolAttributeRecord.HEADER_TIME)) {
        if (!"".equals(getTime())) {
          myRowBuilder.append(getTime() + delimiter);
        }
      } else if (columnName.equals(LogToolAttributeRecord.HEADER_TYPE)) {
        if (!"".equals(getEvent())) {
          myRowBuilder.append(getEvent() + delimiter);
        }
      } else if (columnName.equals(LogToolAttributeRecord.HEADER_EVENT_REASON)) {
        if (!"".equals(getEventReason())) {
          myRowBuilder.append(getEventReason() + delimiter);
        }
      } else if (columnName.equals(LogToolAttributeRecord.HEADER_ADDITIONAL_INFO)) {
        if (!"".equals(getAdditionalData(delimiter, shouldIndent))) {
          myRowBuilder.append(getAdditionalData(delimiter, shouldIndent) + delimiter);
        }
      }

    }

    return myRowBuilder.toString();
  }

  public String getLogRecordTag() {
    return logRecordTag;
  }

  public String getService() {
    return service;
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public String getBoard() {
    return board;
  }

  public String getProgHw() {
    return progHw;
  }

  public String getConfigurationVersion() {
    return configurationVersion;
  }

  public String getUpgradePackage() {
    return upgradePackage;
  }

  public void setDetailsInfo(ArrayList<AdditionalData> details) {
    this.details = details;
  }

  /**
   * Detail text for AvailabilityTableModel.getDetails: one line per entry, indented by level.
   */
  public String getDetailsInfo() {
    return getAdditionalData("\n", true);
  }

}
