package se.elnolia.cello.em.fm.common.model.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;

/**
 * This class will parse a log line from an alarm or event log and populate a record content object.
 */
public class LogFileParser extends AbstractParser {
    private static final String DELIMITER = ";";

    /**
     * Parses XML log format from the input stream according to the tag name. It will return a
     * list of nodes that can be used to instantiate and populate record content objects.
     *
     * @param inputStream - The input stream with log data.
     * @param nodeName - The tag to parse the tree view with.
     *
     * @return NodeList
     *
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public NodeList getNodeList(InputStream inputStream, String nodeName) throws ParserConfigurationException, SAXException, IOException {
        // Validation and namespaces are off. The resolver set below keeps the log's DTD reference
        // from being loaded.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(false);
        DocumentBuilder builder = null;
        builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new DummyEntityResolver());
        Document doc = builder.parse(inputStream);

        // The returned nodes still belong to the document, so clearing the local variable does not
        // let it be collected while the list is in use.
        NodeList nodeList = doc.getElementsByTagName(nodeName);
        doc = null;
        return nodeList;
    }

    /**
     * Parses one row of data from the log list and populates and returns a record content object.
     *
     * @param recordContentNode - The node with a complete log line.
     * @param logType - The type of log the line comes from.
     *
     * @return RecordContent
     */
    public RecordContent parse(Node recordContentNode, FmType logType) {
        // Fields are read strictly in order through the shared index i, so a field's position on
        // the line defines its meaning. A missing field or an unparsable number throws inside the
        // try, and the partly filled record is returned marked as not ok.
        List<String> fields = getRecordContentList(recordContentNode);
        RecordContent recordContent = new RecordContent();
        int i = 0;
        try {
            recordContent.put(LogPart.DOMAIN_NAME, fields.get(i++));

            recordContent.put(LogPart.EVENT_TYPE, EventType.getEventType(fields.get(i++)));

            recordContent.put(LogPart.EXTENDED_EVENT_TYPE, ExtendedEventType.getExtendedEventType(fields.get(i++)));

            recordContent.put(LogPart.MANAGED_OBJECT_CLASS, fields.get(i++));

            recordContent.put(LogPart.MANAGED_OBJECT_INSTANCE, fields.get(i++));

            recordContent.put(LogPart.NOTIFICATION_ID, fields.get(i++));

            recordContent.put(LogPart.EVENT_TIME, getFormatedUtcTime(fields.get(i++)));

            recordContent.put(LogPart.SYSTEM_DN, fields.get(i++));

            // Alarm logs carry probable cause, severity, specific problem and correlated
            // notifications here. Other logs carry a single specific event field instead.
            if (logType.equals(FmType.ALARM_LOG)) {
                String probableCauseValue = fields.get(i++);
                ProbableCause probableCause = ProbableCause.getProbableCause(Short.valueOf(probableCauseValue));
                // An unrecognized probable cause code is stored as its raw string, so readers of
                // PROBABLE_CAUSE must accept either a ProbableCause or a String.
                recordContent.put(LogPart.PROBABLE_CAUSE, probableCause == ProbableCause.UNKNOWN_PROBABLE_CAUSE ? probableCauseValue : probableCause);

                recordContent.put(LogPart.PERCEIVED_SEVERITY, Severity.getSeverity(fields.get(i++)));

                recordContent.put(LogPart.SPECIFIC_PROBLEM, fields.get(i++));

                int numberOfNotifications = 0;

                // The count tells how many moi/notification id pairs follow, two fields each. A
                // count of 2 consumes the next four fields.
                numberOfNotifications = Integer.parseInt(fields.get(i++));

                List<CorrelatedNotification> correlatedNotifications = new ArrayList<CorrelatedNotification>();

                for (int x = 0; x < numberOfNotifications; x++) {
                    CorrelatedNotification correlatedNotification = new CorrelatedNotification();
                    correlatedNotification.setMoi(fields.get(i++));
                    correlatedNotification.setNotificationId(fields.get(i++));
                    correlatedNotifications.add(correlatedNotification);
                }
                recordContent.put(LogPart.CORRELATED_NOTIFICATIONS, correlatedNotifications);
            } else {
                recordContent.put(LogPart.SPECIFIC_EVENT, fields.get(i++));
            }

            recordContent.put(LogPart.ADDITIONAL_TEXT, fields.get(i++));

            // Alarm logs add the alarm id and the acknowledgement fields between the additional
            // text and the time zone.
            if (logType.equals(FmType.ALARM_LOG)) {
                recordContent.put(LogPart.ALARM_ID, fields.get(i++));

                recordContent.put(LogPart.ACKNOWLEDGEMENT_USER, fields.get(i++));

                String ackTime;
                String logAckTime = fields.get(i++);
                // An acknowledgement time of zero is shown as "-" instead of being formatted as a
                // time.
                if ("0".equals(logAckTime)) {
                    ackTime = "-";
                } else {
                    ackTime = getFormatedUtcTime(logAckTime);
                }
                recordContent.put(LogPart.ACKNOWLEDGEMENT_TIME, ackTime);

                recordContent.put(LogPart.ACKNOWLEDGEMENT_STATE, fields.get(i++));
            }

            recordContent.put(LogPart.TIME_ZONE, fields.get(i++));

            int numberOfTypeValuePairs = 0;
            List<AdditionalInformation> additionalInformations = new ArrayList<AdditionalInformation>();
            // A line that ends after the time zone has no type/value block and gets an empty
            // additional information list.
            if (i < fields.size()) {
                // The type/value pairs are optional at the end of the line.
                numberOfTypeValuePairs = Integer.parseInt(fields.get(i++));
                for (int x = 0; x < numberOfTypeValuePairs; x++) {

                    AdditionalInformation additionalInformation = new AdditionalInformation();
                    boolean userLabelFound  = false;
                    String type = fields.get(i++);
                    // A userLabel entry is also copied to USER_LABEL, and if several occur the
                    // last one wins. Every pair, including that one, stays in the list.
                    if ("userLabel".equals(type))  {
                        userLabelFound  = true;
                    }
                    additionalInformation.setType(type);
                    String value = fields.get(i++);
                    if (userLabelFound) {
                        recordContent.put(LogPart.USER_LABEL, value);
                    }
                    additionalInformation.setValue(value);
                    additionalInformations.add(additionalInformation);
                }
            }
            recordContent.put(LogPart.ADDITIONAL_INFORMATION, additionalInformations);

        } catch (Exception e) {
            // Errors in the log line are logged and the record is set to "not ok".
            LOG.warning("Wrong format on the log file: " + e.getMessage());
            LOG.finer("Wrong format on the log file: ", e);
            recordContent.setOk(false);
        }
        return recordContent;
    }

    /*
     * Gets a log line to be parsed. The line is returned as a list of string containing the data from all
     * columns in a row.
     */
    private List<String> getRecordContentList(Node recordContentNode) {
        String recordContentString = recordContentNode.getTextContent().trim();
        // One trailing delimiter is dropped before splitting with limit -1, which keeps empty
        // fields. For "a;;b;" this gives ["a", "", "b"]. Without the trim the list would end with
        // an extra empty field.
        if (recordContentString.endsWith(DELIMITER)) {
            recordContentString = recordContentString.substring(0, recordContentString.length() - 1);
        }
        String[] fields = recordContentString.split(DELIMITER, -1);
        return Arrays.asList(fields);
    }

    // Used to get rid of the dtd "file" in the event logs
    private class DummyEntityResolver implements EntityResolver {
        /**
         * Every external entity resolves to empty input, so the parser never opens the DTD that
         * the logs refer to.
         */
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    }
}
