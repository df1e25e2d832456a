/*
 * Loads an availability log into a read-only Swing table model, one row per log record.
 * setInputStreamToModel buffers the whole stream and first tries to read it as XML LogRecord
 * nodes. If that yields nothing, it falls back to matching semicolon-separated lines of ten
 * fields. Each record becomes a LogRecordEventRow, which getValueAt, getDetails and getExportText
 * then read by row index. Columns come from the fixed header array built in the constructor, and
 * cells are chosen by header name rather than by position.
 */
package se.elnolia.cello.em.fm.availability.model.impl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.TableModelListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.cello.em.fm.common.model.ifc.LogTableModel;
import se.elnolia.cello.em.fm.common.model.impl.LogFileParser;
import se.elnolia.cello.em.fm.common.view.ifc.TablePrintable;

public class AvailabilityTableModel implements LogTableModel, TablePrintable {

  /**
   * Fixed column list; its order is the column order shown, and each name also selects the row
   * getter in getValueAt.
   */
  private Header[] logTypeHeaders;
  private List<LogRecordEventRow> logRecordRows = new ArrayList<LogRecordEventRow>();

  public AvailabilityTableModel() {

    // Only the ID column is Integer, matching the Integer returned by
    // LogRecordEventRow.getRecordId; the other nine are text.
    logTypeHeaders = new Header[] { new Header(LogToolAttributeRecord.HEADER_ID, Integer.class),
        new Header(LogToolAttributeRecord.HEADER_SERVICE, String.class),
        new Header(LogToolAttributeRecord.HEADER_TIME, String.class),
        new Header(LogToolAttributeRecord.HEADER_TYPE, String.class),
        new Header(LogToolAttributeRecord.HEADER_EVENT_REASON, String.class),
        new Header(LogToolAttributeRecord.HEADER_ADDITIONAL_INFO, String.class),
        new Header(LogToolAttributeRecord.HEADER_BOARD, String.class),
        new Header(LogToolAttributeRecord.HEADER_PROGHW, String.class),
        new Header(LogToolAttributeRecord.HEADER_CONFIGURATION_VERSION, String.class),
        new Header(LogToolAttributeRecord.HEADER_UPGRADEPACKAGE, String.class) };

  }

  /**
   * Call once per model: rows are appended and the list is never cleared here, so a second call
   * adds to the rows of the first.
   */
  public void setInputStreamToModel(InputStream logInputStream) throws ParserConfigurationException,
      SAXException, IOException {

    // The stream is read fully into text because it is needed twice, once for the XML attempt and
    // once for CSV matching; every line is ended with a newline.
    StringBuilder str = new StringBuilder(3000);
    String line;
    BufferedReader br = new BufferedReader(new InputStreamReader(logInputStream));
    while ((line = br.readLine()) != null) {
      str.append(line);
      str.append("\n");
    }

    // Re-encodes the buffered text with the platform default charset for the XML parser.
    ByteArrayInputStream stream = new ByteArrayInputStream(str.toString().getBytes());

    LogFileParser parser = new LogFileParser();
    NodeList aListOfLogRecords = null;
    try {
      // Any of the three parse failures leaves the list null, which routes the input to the CSV
      // branch instead of failing.
      aListOfLogRecords = parser.getNodeList(stream, LogToolAttributeRecord.NODE_LOG_RECORD);
    } catch (IOException io) {
    } catch (SAXException sax) {
    } catch (ParserConfigurationException ex) {
    }
    if (aListOfLogRecords == null) {
      // Not XML, so the log is parsed as CSV.
      Pattern headerPattern = Pattern.compile("(.+);(.+);(.+);(.+);(.+);(.+);(.+);(.+);(.+);(.+);");
      // Header detection uses the first line holding ten non-empty fields, each ended by a
      // semicolon; since the dot does not match a newline, a match never spans lines.
      Matcher headerMatcher = headerPattern.matcher(str.toString());
      HashMap<String, Integer> headerMap = new HashMap<String, Integer>();
      boolean headersFound = false;
      boolean logMatchFound = false;
      // The line counts as a header only if one of its fields is exactly LogRecord; the added
      // leading semicolon lets the first field match as well.
      if (headerMatcher.find() && (";" + headerMatcher.group()).contains(";" + LogToolAttributeRecord.HEADER_ID + ";")) {
        for (int i = 1; i <= headerMatcher.groupCount(); i++) {
          // Maps each header name to its group index, so columns may come in any order: a header
          // starting Time;LogRecord;... maps Time to 1 and LogRecord to 2, and each row's ID is
          // then read from group 2. All ten names must be present, since each is looked up when
          // rows are built.
          headerMap.put(headerMatcher.group(i), i);
        }
        headersFound = true;
      } else {
        // if no headers exist, the following is the default header
        // configuration.
        headerMap.put(LogToolAttributeRecord.HEADER_ID, 1);
        headerMap.put(LogToolAttributeRecord.HEADER_SERVICE, 2);
        headerMap.put(LogToolAttributeRecord.HEADER_TIME, 3);
        headerMap.put(LogToolAttributeRecord.HEADER_TYPE, 4);
        headerMap.put(LogToolAttributeRecord.HEADER_EVENT_REASON, 5);
        headerMap.put(LogToolAttributeRecord.HEADER_ADDITIONAL_INFO, 6);
        headerMap.put(LogToolAttributeRecord.HEADER_BOARD, 7);
        headerMap.put(LogToolAttributeRecord.HEADER_PROGHW, 8);
        headerMap.put(LogToolAttributeRecord.HEADER_CONFIGURATION_VERSION, 9);
        headerMap.put(LogToolAttributeRecord.HEADER_UPGRADEPACKAGE, 10);
      }

      // Data lines allow empty fields, unlike the header pattern, so a record with blank columns
      // still matches.
      Pattern pattern = Pattern.compile("(.*);(.*);(.*);(.*);(.*);(.*);(.*);(.*);(.*);(.*);");
      Matcher logMatcher = pattern.matcher(str.toString());
      // Relies on the header row being the first ten-field line; an earlier line with blank fields
      // would match the data pattern first and be skipped in its place.
      if (headersFound) {
        logMatcher.find(); // Skip past headers row.
        logMatcher.group();
      }
      // find resumes after the previous match, so each ten-field line yields one row; lines with
      // fewer than ten semicolons are passed over without error.
      while (logMatcher.find()) {
        logMatchFound = true;
        LogRecordEventRow rec =
            new LogRecordEventRow(logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_ID)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_SERVICE)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_TIME)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_TYPE)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_EVENT_REASON)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_ADDITIONAL_INFO)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_BOARD)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_PROGHW)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_CONFIGURATION_VERSION)),
                logMatcher.group(headerMap.get(LogToolAttributeRecord.HEADER_UPGRADEPACKAGE)));
        logRecordRows.add(rec);
      }
      // Fails only when neither a header nor any data line matched; a header with no data rows
      // loads as an empty table.
      if (!headersFound && !logMatchFound) {
        throw new IOException("The opened log doesn't appear to be valid XML or CSV.");
      }

    } else {
      // XML log: one row per LogRecord node.
      for (int i = 0; i < aListOfLogRecords.getLength(); i++) {
        // A fresh helper per record extracts each field from the record node or from its TimeStamp
        // and RecordContent children.
        XMLTreeDumper xmlTreeDumper = new XMLTreeDumper();
        Node logRecordNode = aListOfLogRecords.item(i);

        Node timeStampNode =
            xmlTreeDumper.getChildNodeByName(logRecordNode, LogToolAttributeRecord.NODE_TIME_STAMP);
        Node recordContentNode =
            xmlTreeDumper.getChildNodeByName(logRecordNode, LogToolAttributeRecord.NODE_RECORD_CONTENT);
        LogRecordEventRow row =
            new LogRecordEventRow(xmlTreeDumper.getLogRecordNumber(logRecordNode),
                xmlTreeDumper.getService(recordContentNode),
                xmlTreeDumper.getTimeValue(timeStampNode),
                xmlTreeDumper.getEventValue(recordContentNode),
                xmlTreeDumper.getEventReasonValue(recordContentNode),
                xmlTreeDumper.getAdditionalInfo(logRecordNode),
                xmlTreeDumper.getBoardInfo(recordContentNode),
                xmlTreeDumper.getHwProg(recordContentNode),
                xmlTreeDumper.getConfigurationValue(recordContentNode),
                xmlTreeDumper.getUpgradePackage(recordContentNode));

        // Only XML rows get detail lines; CSV rows keep none, so their details text is empty.
        row.setDetailsInfo(xmlTreeDumper.getDetailsInfo(logRecordNode));
        logRecordRows.add(row);
      }

    }
    aListOfLogRecords = null;

  }

  /**
   * Listeners are not stored, so no change events are sent when rows are loaded.
   */
  @Override
  public void addTableModelListener(TableModelListener listener) {

  }

  @Override
  public Class<?> getColumnClass(int columnPos) {
    return logTypeHeaders[columnPos].getColumnType();
  }

  @Override
  public int getColumnCount() {

    return logTypeHeaders.length;
  }

  @Override
  public String getColumnName(int columnPos) {
    return logTypeHeaders[columnPos].getHeaderName();
  }

  @Override
  public int getRowCount() {

    return logRecordRows.size();
  }

  /**
   * Chooses the getter by the column's header name, not its index; a name with no branch yields
   * null. The ID cell is the first number in the record tag, or -1 when the tag has none.
   */
  @Override
  public Object getValueAt(int rowPos, int colPos) {
    Object cellValue = null;
    if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_ID)) {
      cellValue = logRecordRows.get(rowPos).getRecordId();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_SERVICE)) {
      cellValue = logRecordRows.get(rowPos).getService();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_TIME)) {
      cellValue = logRecordRows.get(rowPos).getTime();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_TYPE)) {
      cellValue = logRecordRows.get(rowPos).getEvent();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_EVENT_REASON)) {
      cellValue = logRecordRows.get(rowPos).getEventReason();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_ADDITIONAL_INFO)) {
      cellValue = logRecordRows.get(rowPos).getAdditionalInfo();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_BOARD)) {
      cellValue = logRecordRows.get(rowPos).getBoard();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_PROGHW)) {
      cellValue = logRecordRows.get(rowPos).getProgHw();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_CONFIGURATION_VERSION)) {
      cellValue = logRecordRows.get(rowPos).getConfigurationVersion();
    } else if (getColumnName(colPos).equals(LogToolAttributeRecord.HEADER_UPGRADEPACKAGE)) {
      cellValue = logRecordRows.get(rowPos).getUpgradePackage();
    }


    return cellValue;
  }

  /**
   * Returns the record's detail lines joined by newlines and indented three spaces per level;
   * empty for CSV-loaded rows.
   */
  public String getDetails(int rowPos) {
    return logRecordRows.get(rowPos).getDetailsInfo();
  }

  /**
   * The model is read-only: no cell is editable and setValueAt ignores its input.
   */
  @Override
  public boolean isCellEditable(int rowPos, int columnPos) {
    return false;
  }

  @Override
  public void removeTableModelListener(TableModelListener listener) {

  }

  @Override
  public void setValueAt(Object value, int rowPos, int columnPos) {

  }

  /**
   * Builds a DOM without validation or namespace handling; the resolver hands back empty content
   * for every external entity, so a DTD or other reference named in the log is not read.
   */
  @Override
  public Document getLogAsDOMObject(InputStream logInputStream)
      throws ParserConfigurationException, SAXException, IOException {

    Document doc = null;
    DocumentBuilder builder = null;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    factory.setNamespaceAware(false);
    builder = factory.newDocumentBuilder();
    builder.setEntityResolver(new EntityResolver() {
      @Override
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
      }
    });
    doc = builder.parse(logInputStream);

    return doc;
  }

  private static class Header {
    String headerName;
    Class<?> columnType;

    Header(String name, Class<?> type) {
      this.headerName = name;
      this.columnType = type;
    }

    public String getHeaderName() {
      return headerName;
    }

    public Class<?> getColumnType() {
      return columnType;
    }

  }

  /**
   * Exports with semicolon delimiters and no indentation, in the caller's column order;
   * LogRecordEventRow.getExportData decides which columns contribute.
   */
  @Override
  public String getExportText(int row, String[] columnOrder) {
    return logRecordRows.get(row).getExportData("EXPORT", columnOrder, false);
  }

}
