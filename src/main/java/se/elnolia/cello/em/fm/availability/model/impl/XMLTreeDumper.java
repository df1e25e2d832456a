/*
 * Turns W3C DOM trees of log records into display strings, or into a flat list of AdditionalData
 * entries. getDetailsInfo starts a recursive pre-order walk (dumpLoop) that adds one entry per
 * element, holding its depth, tag name and a value. Attribute and text nodes then write into
 * whichever entry was added last, so every value depends on document order. Timestamp elements are
 * collapsed into one string by getTimeValue, which joins date-part children and runs them through
 * getFormatDate. The public getters follow fixed child names from LogToolAttributeRecord and
 * return an empty string when the node or an expected child is missing.
 */
package se.elnolia.cello.em.fm.availability.model.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import se.elnolia.security.utils.EmLogger;

public class XMLTreeDumper {
    /**
     * Used only by getFormatDate, to record timestamps it could not parse.
     */
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    /**
     * Visits a node, then its children at indent + 1, appending to and returning the list it was
     * given. The root is depth 0.
     */
    private ArrayList<AdditionalData> dumpLoop(ArrayList<AdditionalData> addDataArray, Node node, int indent) {
        String nName = node.getNodeName();
        // A node named after a date part is skipped together with its whole subtree, because its
        // parent timestamp element has already folded those parts into one value in dumpElement.
        if (!nName.equals(LogToolAttributeRecord.TIMESTAMP_YEAR) && !nName.equals(LogToolAttributeRecord.TIMESTAMP_MONTH) && !nName.equals(LogToolAttributeRecord.TIMESTAMP_DAY) && !nName.equals(LogToolAttributeRecord.TIMESTAMP_HOUR) && !nName.equals(LogToolAttributeRecord.TIMESTAMP_MINUTE) && !nName.equals(LogToolAttributeRecord.TIMESTAMP_SECOND) && !nName.equals(LogToolAttributeRecord.TIMESTAMP_UNKNOWN)) {
            // Other node types, such as comments, add nothing, but their children are still walked
            // below.
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                dumpElement(addDataArray, (Element) node, indent);
                break;
            case Node.ATTRIBUTE_NODE:
                dumpAttributeNode(addDataArray, (Attr) node);
                break;
            case Node.TEXT_NODE:
                dumpTextNode(addDataArray, (Text) node, indent);
                break;
            }

            NodeList list = node.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                dumpLoop(addDataArray, list.item(i), indent + 1);
            }
        }
        return addDataArray;
    }

    /**
     * Stores the attribute's name, not its value, on the last entry, which is the owning element
     * that dumpElement just added. With several attributes, each one overwrites the last, so the
     * last name in map order remains. The list must not be empty here.
     */
    private void dumpAttributeNode(ArrayList<AdditionalData> addDataInstance, Attr node) {
        addDataInstance.get(addDataInstance.size() - 1).setElementValue(node.getName());
    }

    /**
     * Adds the element's entry before walking its attributes, so dumpAttributeNode has an entry to
     * write into.
     */
    private void dumpElement(ArrayList<AdditionalData> addDataInstance, Element node, int indent) {

        String nodeTagName = node.getTagName().trim();
        // For these four tags the value is computed at once from the date-part children, which
        // dumpLoop will then skip.
        if (nodeTagName.equals(LogToolAttributeRecord.NODE_TIME_STAMP) || nodeTagName.equals(LogToolAttributeRecord.NODE_NEW_TIME) || nodeTagName.equals(LogToolAttributeRecord.NODE_OLD_TIME) || nodeTagName.equals(LogToolAttributeRecord.NODE_DOWN_TIME)) {
            String dateTimeFromFunction = getTimeValue(node);
            addDataInstance.add(new AdditionalData(indent, nodeTagName, dateTimeFromFunction));
        } else {
            // Other elements start with an empty value that a later attribute or text node may
            // fill.
            addDataInstance.add(new AdditionalData(indent, nodeTagName, "")); // Instantiate object
        }
        NamedNodeMap nm = node.getAttributes();
        for (int i = 0; i < nm.getLength(); i++) { // Search for deeper into recursionen. Indent for every recursion level

            dumpLoop(addDataInstance, nm.item(i), indent + 1);
        }

    }

    /**
     * Text that is empty after trimming, such as indentation between tags, is ignored so it cannot
     * blank a value. Other text goes to the last entry. For <a><b/>txt</a>, the text "txt" lands
     * on b's entry, not on a's, because b was added after a.
     */
    private void dumpTextNode(ArrayList<AdditionalData> addDataList, Text node, int indent) {
        String nodeTextValue = node.getNodeValue().trim();
        if (nodeTextValue != null) {
            if (nodeTextValue.length() > 0) {
                addDataList.get(addDataList.size() - 1).setElementValue(nodeTextValue);
            }
        }
    }

    /**
     * Returns the node name, followed by a space and the string form of each attribute whose name
     * starts with "number". A null node gives "".
     */
    public String getLogRecordNumber(Node node) {
        String logRecordTag = "";
        if (null != node) {
            logRecordTag = node.getNodeName();
            NamedNodeMap nm = node.getAttributes();
            for (int i = 0; i < nm.getLength(); i++) {

                if (nm.item(i).getNodeName().startsWith("number")) {
                    logRecordTag = logRecordTag + " " + nm.item(i);
                }
            }
        }
        return logRecordTag;
    }

    /**
     * If a TIMESTAMP_UNKNOWN child exists, its name is returned. Otherwise "year-month-day
     * hour:minute:second" is built and normalised by getFormatDate. For example, children 2021, 3,
     * 7, 9, 5, 0 give "2021-3-7 9:5:0" before formatting. A missing part becomes an empty string,
     * and getFormatDate then returns PARSE_ERROR if the pattern cannot read the result.
     */
    public String getTimeValue(Node node) {
        String timeStamp = "";
        StringBuilder dateTimeDataBuf = new StringBuilder();

        Node unknownNode = getChildNodeByName(node, LogToolAttributeRecord.TIMESTAMP_UNKNOWN);
        if (unknownNode == null) {

            dateTimeDataBuf.append(getChildNodeValue(node, LogToolAttributeRecord.TIMESTAMP_YEAR));
            dateTimeDataBuf.append("-");
            dateTimeDataBuf.append(getChildNodeValue(node, LogToolAttributeRecord.TIMESTAMP_MONTH));
            dateTimeDataBuf.append("-");
            dateTimeDataBuf.append(getChildNodeValue(node, LogToolAttributeRecord.TIMESTAMP_DAY));
            dateTimeDataBuf.append(" ");
            dateTimeDataBuf.append(getChildNodeValue(node, LogToolAttributeRecord.TIMESTAMP_HOUR));
            dateTimeDataBuf.append(":");
            dateTimeDataBuf.append(getChildNodeValue(node, LogToolAttributeRecord.TIMESTAMP_MINUTE));
            dateTimeDataBuf.append(":");
            dateTimeDataBuf.append(getChildNodeValue(node, LogToolAttributeRecord.TIMESTAMP_SECOND));
            timeStamp = getFormatDate(dateTimeDataBuf.toString());

        } else {
            timeStamp = unknownNode.getNodeName();
        }
        return timeStamp.trim();
    }

    /**
     * Get event type of Data Available record.
     * 
     * @param node
     * @return String with event type value
     */
    String getEventValue(Node node) {
        // A null node gives "" instead of reaching getChildNodeNameForEvent, which does not accept
        // null.
        String result = "";
        if (null != node) {
            result = getChildNodeNameForEvent(node, LogToolAttributeRecord.EVENT_TYPES).trim();
        }
        return result;
    }

    /**
     * Get event reason of Data Available record.
     * 
     * @param node
     * @return String with event reason value
     */
    String getEventReasonValue(Node node) {
        String result = "";
        if (null != node) {
            // Returns the text of the last NODE_EVENT_REASON child, trimmed, or "".
            result = ((getChildNodeValue(node, LogToolAttributeRecord.NODE_EVENT_REASON))).trim();
        }
        return result;
    }

    /**
     * Get child node name based on node name from a set,
     * this is used to select the event node from Data available
     * 
     * @param parentNode
     * @param eventNodeNames
     * @return the name of the first matching child, cut before "Event" if it contains it
     */
    String getChildNodeNameForEvent(Node parentNode, String[] eventNodeNames) {
        String childNodeName = "";
        NodeList childNodes = parentNode.getChildNodes();
        // Only the first child whose name is in the set is taken.
        for (int cnnInc = 0; cnnInc < childNodes.getLength(); cnnInc++) {
            if (checkIfTypeNodeExists(eventNodeNames, (childNodes.item(cnnInc)).getNodeName())) {
                childNodeName = childNodes.item(cnnInc).getNodeName().trim();
                break;
            }
        }
        String childTruncated = "";
        // The name is cut before the first "Event", so "NodeRestartEvent" becomes "NodeRestart".
        // With no match the result stays "".
        if (!"".equals(childNodeName)) {
            int trunc = childNodeName.indexOf("Event");
            if (trunc != -1) {
                childTruncated = childNodeName.substring(0, trunc);
            }
        }
        // If "Event" is at index 0 or absent, the cut is empty and the full name is returned, so
        // "EventX" stays "EventX".
        return "".equals(childTruncated) ? childNodeName : childTruncated;
    }

    /**
     * 
     * TO check for the Event Node in a child of the DataAvailable section
     * 
     * @param inputArray
     * @param searchTerm
     * 
     * @return boolean
     */

    boolean checkIfTypeNodeExists(String[] inputArray, String searchTerm) {
        boolean eventNode = false;
        // A linear, case-sensitive search over exact names. An empty array never matches.
        for (int i = 0; i < inputArray.length; i++) {
            if (inputArray[i].equals(searchTerm)) {
                eventNode = true;
                break;
            }
        }
        return eventNode;
    }

    /**
     * Get child node based on node name.
     * <p>
     * 
     * @param parentNode
     * @param nodeName
     * @return <b>child Node</b> if node with specified name can be found under parentNode, null otherwise
     */
    Node getChildNodeByName(Node parentNode, String nodeName) {
        Node childNodeByName = null;
        // A null parent gives null instead of throwing. Only direct children are checked, and the
        // first match wins.
        if (parentNode != null) {
            NodeList childNodes = parentNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                if ((childNodes.item(i)).getNodeName().equals(nodeName)) {
                    childNodeByName = childNodes.item(i);
                    break;
                }
            }
        }
        return childNodeByName;
    }

    /**
     * Get nodeValue for the child node.
     * <p>
     * 
     * @param parentNode
     * @param nodeName
     * @return <b>String</b> child node value if child node with specified name can be found under parentNode, empty string otherwise.
     */
    String getChildNodeValue(Node parentNode, String nodeName) {
        String childNodeValue = "";
        // The parent must not be null. getTextContent joins all descendant text, so nested
        // elements contribute too.
        NodeList childNodes = parentNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            // No break here, so the last match wins: two "site" children holding A and B give "B".
            if ((childNodes.item(i)).getNodeName().equals(nodeName)) {
                childNodeValue = (childNodes.item(i)).getTextContent().trim();
            }
        }
        return childNodeValue; // It should have only one, if it has more it will return the last value
    }

    String getFormatDate(String uTimeStamp) {
        String fTimeStamp = "";
        // A new formatter on each call keeps one mutable SimpleDateFormat from being shared
        // between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat(LogToolAttributeRecord.TIME_FORMAT);
        Date d = null;
        try {
            // Parsing and then formatting with the same pattern rewrites the input in the
            // pattern's layout. Under SimpleDateFormat's default lenient parsing, fields that are
            // out of range roll over instead of failing.
            d = dateFormat.parse(uTimeStamp);
            dateFormat.applyPattern(LogToolAttributeRecord.TIME_FORMAT);
            fTimeStamp = dateFormat.format(d);
        } catch (Exception e) {
            LOG.info("Data format errorDate format could not be recognized.  " + e.getMessage());
            fTimeStamp = LogToolAttributeRecord.PARSE_ERROR;
        }

        return fTimeStamp;
    }

    /**
     * Same first-match search as getChildNodeByName, but the parent must not be null.
     */
    private Node getChildNode(Node parent, String name) {
        NodeList children = parent.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node nodeTmp = children.item(i);
            if (nodeTmp.getNodeName().equals(name)) {
                return nodeTmp;
            }
        }
        return null;
    }

    /**
     * Get the configuration version.
     * 
     * @param recordContentNode
     *            Node
     * @return String
     */
    public String getConfigurationValue(Node recordContentNode) {
        String result = "";
        if (null != recordContentNode) {
            // Path: recordContentNode, then AVAILABILITY_INFO, then CPPCORENODE_IDENTITY_INFO,
            // then CONFIGURATION_VERSION.
            Node cppCoreChild = getCPPCoreNodeIdInfo(recordContentNode);
            if (cppCoreChild != null) {
                Node test = getChildNode(cppCoreChild, LogToolAttributeRecord.CONFIGURATION_VERSION);
                if (test != null && test.getFirstChild() != null) {
                    // Only the first child's node value is read, so it must be a text node.
                    // getChildNodeValue, by contrast, joins all descendant text.
                    result = test.getFirstChild().getNodeValue();
                }
            }
        }
        return result.trim();
    }

    /**
     * Get upgrade packet.
     * 
     * @param recordContentNode
     *            Node
     * @return String
     */
    public String getUpgradePackage(Node recordContentNode) {
        String result = "";
        if (null != recordContentNode) {
            Node cppCoreChild = getCPPCoreNodeIdInfo(recordContentNode);
            if (cppCoreChild != null) {
                // Same path as getConfigurationValue, ending at UPGRADE_PACKAGE instead.
                Node test = getChildNode(cppCoreChild, LogToolAttributeRecord.UPGRADE_PACKAGE);
                if (test != null && test.getFirstChild() != null) {
                    result = test.getFirstChild().getNodeValue();
                }
            }
        }
        return result.trim();
    }

    /**
     * Get the CppCoreNodeIdentityInfo node under AvailabilityInfo.
     * 
     * @param recordContentNode
     *            Node
     * @return Node, or null if not found
     */
    private Node getCPPCoreNodeIdInfo(Node recordContentNode) {
        Node result = null;
        // Returns null when either level is missing. Both callers check for that.
        Node cppCoreChild = getChildNodeByName(recordContentNode, LogToolAttributeRecord.AVAILABILITY_INFO);
        if (cppCoreChild != null) {
            result = getChildNode(cppCoreChild, LogToolAttributeRecord.CPPCORENODE_IDENTITY_INFO);
        }
        return result;
    }

    /**
     * Get HW and SW identity.
     * 
     * @param recordContentNode
     *            Node
     * @return String with HW and SW identity.
     */
    public String getHwProg(Node recordContentNode) {
        // The output is not trimmed, and each field from the three sections ends with a space. For
        // example, only an HWPID section with A, B, C gives "A B C ". A missing child value still
        // adds its space, so runs of spaces can occur.
        StringBuilder result = new StringBuilder();
        if (null != recordContentNode) {
            Node pid = getCPPCoreNodeIdInfo(recordContentNode);
            if (pid != null) {
                Node nodeId = getChildNodeByName(pid, LogToolAttributeRecord.NODE_IDENTITY);
                if (nodeId != null) {
                    result.append(getChildNodeValue(nodeId, LogToolAttributeRecord.NODE_SITE) + " ");
                    result.append(getChildNodeValue(nodeId, LogToolAttributeRecord.NODE_LOCICALNAME) + " ");
                    result.append(getChildNodeValue(nodeId, LogToolAttributeRecord.NODE_PRODNO) + " ");
                    result.append(getChildNodeValue(nodeId, LogToolAttributeRecord.NODE_PRODREV) + " ");
                    result.append(getChildNodeValue(nodeId, LogToolAttributeRecord.NODE_PRODNAME) + " ");
                }
            }

            // The HW and SW product sections are looked up directly under the record content node,
            // not under the identity info.
            pid = getChildNode(recordContentNode, LogToolAttributeRecord.NODE_HWPID);
            if (pid != null) {
                result.append(getChildNodeValue(pid, LogToolAttributeRecord.NODE_PRODNO) + " ");
                result.append(getChildNodeValue(pid, LogToolAttributeRecord.NODE_PRODREV) + " ");
                result.append(getChildNodeValue(pid, LogToolAttributeRecord.NODE_PRODNAME) + " ");
            }

            pid = getChildNode(recordContentNode, LogToolAttributeRecord.NODE_SWPID);
            if (pid != null) {
                result.append(getChildNodeValue(pid, LogToolAttributeRecord.NODE_PRODNO) + " ");
                result.append(getChildNodeValue(pid, LogToolAttributeRecord.NODE_PRODREV) + " ");
            }

            // Type and address are added only when they are non-empty. The address has no trailing
            // space.
            String hwType = getChildNodeValue(recordContentNode, LogToolAttributeRecord.NODE_HWTYPE);
            if (!"".equals(hwType)) {
                result.append(hwType + " ");
            }

            String hwAddress = getChildNodeValue(recordContentNode, LogToolAttributeRecord.NODE_HWADDRESS);
            if (!"".equals(hwAddress)) {
                result.append(hwAddress);
            }
        }
        return result.toString();
    }

    /**
     * get is service is in or out based on Service status record
     * 
     * @param recordContentNode
     * @return "IN", "OUT", "PART" or an empty string
     */
    public String getService(Node recordContentNode) {
        String result = "";

        if (recordContentNode != null) {
            // Checked in the order in, out, partial. If more than one of these children is
            // present, the first in this order decides.
            if (getChildNodeByName(recordContentNode, LogToolAttributeRecord.NODE_INSERVICE) != null) {
                result = LogToolAttributeRecord.IN;
            } else if (getChildNodeByName(recordContentNode, LogToolAttributeRecord.NODE_OUTOFSERVICE) != null) {
                result = LogToolAttributeRecord.OUT;
            } else if (getChildNodeByName(recordContentNode, LogToolAttributeRecord.NODE_PARTIALLYOUTOFSERIVCE) != null) {
                result = LogToolAttributeRecord.PART;
            }
        }
        return result;
    }

    /**
     * Get board info, LSW info, Service status records
     * 
     * @param recordContentNode
     *            Node
     * @return String with board info.
     */
    public String getBoardInfo(Node recordContentNode) {
        StringBuilder result = new StringBuilder();
        if (null != recordContentNode) {
            // Builds "module:port:type". Module 1, port 3 and type X give "1:3:X". Without a PIU
            // address only the type remains, and without a type "1:3:" keeps its trailing colon,
            // since trim removes only whitespace.
            Node piuAddress = getChildNodeByName(recordContentNode, LogToolAttributeRecord.NODE_PIU_ADDRESS);
            if (piuAddress != null) {
                result.append(getChildNodeValue(piuAddress, LogToolAttributeRecord.NODE_SWITCH_MODULE_NUMBER) + ":");
                result.append(getChildNodeValue(piuAddress, LogToolAttributeRecord.NODE_SWITCH_PORT_NUMBER) + ":");
            }
            String piuType = getChildNodeValue(recordContentNode, LogToolAttributeRecord.NODE_PIU_TYPE);
            if (piuType != null && !"".equals(piuType)) {
                result.append(piuType);
            }
        }

        return result.toString().trim();
    }

    /**
     * Get log info or additional info of a record
     * 
     * @param logRecordNode
     *            Node
     * @return String
     */
    public String getAdditionalInfo(Node logRecordNode) {
        StringBuilder result = new StringBuilder();
        if (null != logRecordNode) {
            // The Log record
            Node logInfo = getChildNodeByName(logRecordNode, LogToolAttributeRecord.NODE_LOG_INFO_RECORD);
            // When a log-info child exists, record content is ignored entirely.
            if (logInfo != null) {
                result.append(getLogInfo(logInfo));
            } else { // The Record content
                Node recordContent = getChildNodeByName(logRecordNode, LogToolAttributeRecord.NODE_RECORD_CONTENT);
                if (recordContent != null) {
                    Node addInfo = getChildNodeByName(recordContent, LogToolAttributeRecord.NODE_ADDITIONAL_INFO);
                    if (addInfo != null) {
                        result.append(getAddInfo(addInfo));
                    }
                    // Each part below ends with a comma except ServiceInstance, so the string can
                    // end with a comma.
                    String serviceType = getChildNodeValue(recordContent, LogToolAttributeRecord.NODE_SERVICE_TYPE);
                    String serviceInstance = getChildNodeValue(recordContent, LogToolAttributeRecord.NODE_SERVICE_INSTANCE);
                    if (!"".equals(serviceType)) {
                        result.append("ServiceType=" + serviceType + ",");
                    }
                    if (!"".equals(serviceInstance)) {
                        result.append("ServiceInstance=" + serviceInstance);
                    }
                }
            }
        }

        String res = result.toString();
        // Removes one trailing comma. "a,ServiceType=T," becomes "a,ServiceType=T", and
        // "OldTime=X," from getLogInfo becomes "OldTime=X".
        if (res.endsWith(",")) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    /**
     * Core entries come first, then application-log entries. Each non-empty part already ends with
     * a comma, so joining them needs no separator.
     */
    private String getAddInfo(Node addInfo) {
        StringBuilder result = new StringBuilder();
        Node cppCore = getChildNodeByName(addInfo, LogToolAttributeRecord.NODE_CPP_CORE);
        if (cppCore != null) {
            result.append(dumpAdditionalInfo(cppCore));
        }
        Node appLog = getChildNodeByName(addInfo, LogToolAttributeRecord.NODE_APP_LOG);
        if (appLog != null) {
            result.append(dumpAdditionalInfo(appLog));
        }
        return result.toString().trim();
    }

    /**
     * Collect the values of the direct children, each followed by a comma.
     * 
     * @param addInfoChild
     * @return the collected values
     */
    private String dumpAdditionalInfo(Node addInfoChild) {
        StringBuilder result = new StringBuilder();

        // Only the direct children are handled -- cannot traverse several levels.
        NodeList children = addInfoChild.getChildNodes();
        StringBuilder textNodes = new StringBuilder();
        // For an element child, a node-down element adds its down time, an element with children
        // adds its first child's value, and an empty element adds its own name. Each of these ends
        // with a comma.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Loose text is joined without separators and added once, after all element values.
            // For <x>abc<R/><S>v</S></x> the result is "R,v,abc,".
            if (node.getNodeType() == Node.TEXT_NODE) {
                String value = node.getTextContent().trim();
                if (!"".equals(value)) {
                    textNodes.append(value);
                }
            } else if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals(LogToolAttributeRecord.NODE_CPP_CORE_NODE_DOWN)) {
                    String downTime = getNodeDownTime(node);
                    if (!"".equals(downTime)) {
                        result.append(downTime + ",");
                    }
                } else if (node.hasChildNodes()) {
                    Node child = node.getFirstChild();
                    // This is null when the first child is an element, and nothing is added in
                    // that case.
                    String value = child.getNodeValue();
                    if (value != null && !value.equals("")) {
                        result.append(value + ",");
                    }
                } else {
                    result.append(node.getNodeName() + ",");
                }
            }
        }
        if (!"".equals(textNodes.toString())) {
            result.append(textNodes.toString() + ",");
        }
        return result.toString().trim();
    }

    private String getNodeDownTime(Node coreDown) {
        StringBuilder result = new StringBuilder();
        // An unknown marker under the down-time element gives its name. Otherwise the time is
        // formatted by getTimeValue. A missing down-time element gives "".
        Node downTime = getChildNodeByName(coreDown, LogToolAttributeRecord.NODE_DOWNTIME);
        if (downTime != null) {
            Node nodeUnknown = getChildNodeByName(downTime, LogToolAttributeRecord.NODE_UNKNOWN);
            if (nodeUnknown != null) {
                result.append(nodeUnknown.getNodeName());
            } else {
                result.append(getTimeValue(downTime));
            }
        }
        return result.toString().trim();
    }

    private String getLogInfo(Node logInfo) {
        StringBuilder result = new StringBuilder();
        // Produces "OldTime=...,NewTime=...". With only the old time present, the trailing comma
        // is removed by getAdditionalInfo.
        Node cppCoreTimeChanged = getChildNodeByName(logInfo, LogToolAttributeRecord.NODE_CPP_CORE_TIME_CHANGE);
        if (cppCoreTimeChanged != null) {
            Node oldTime = getChildNodeByName(cppCoreTimeChanged, LogToolAttributeRecord.NODE_OLD_TIME);
            Node newTime = getChildNodeByName(cppCoreTimeChanged, LogToolAttributeRecord.NODE_NEW_TIME);
            if (oldTime != null) {
                result.append("OldTime=" + getTimeValue(oldTime) + ",");
            }
            if (newTime != null) {
                result.append("NewTime=" + getTimeValue(newTime));
            }
        }
        return result.toString();
    }

    /**
     * Complete details info structure
     * 
     * @param logRecordNode
     *            Node
     * @return list of AdditionalData entries
     */
    public ArrayList<AdditionalData> getDetailsInfo(Node logRecordNode) {
        // A fresh list on each call, so entries from separate records never mix. A null node gives
        // an empty list.
        ArrayList<AdditionalData> result = new ArrayList<>();
        if (null != logRecordNode) {
            // The record node itself is the entry at depth 0. Its descendants follow in document
            // order.
            dumpLoop(result, logRecordNode, 0);
        }
        return result;
    }
}
