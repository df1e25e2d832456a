/*
 * Parses a view XML document into a DOM, optionally validating it against the bundled schema, and
 * answers the ViewModelI queries by reading child elements and attributes of the root View element
 * and its Top element. Tree-node data for Top and for each nested Node element is built lazily by
 * data() from the element's Query, Task, ChildParent, Description and Attribute children. That
 * data is cached per DOM element, so repeated calls return the same TreeNodeData. getSubRelations
 * descends one level per call, starting from the DOM node held by the given view element data.
 * Whitespace-only text is stripped after parsing, so getXmlModelString can indent the document
 * afresh.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import se.elnolia.cello.nex.toolservices.ToolServicesI;

/**
 * A view model read from a view file (schema NEX.xsd). The root element View holds the description, the embedded
 * tab classes, the view's attribute names and the Top element; Top and each Node hold the queries, tasks, table
 * attributes and child/parent attributes of their tree nodes, and their sub relations as nested Node elements.
 */
public class XmlModel implements ViewModelI {

	/**
	 * Resolved through this class's class loader, and read only when the constructor is asked to
	 * validate.
	 */
	private static final String SCHEMA = "se/elnolia/cello/nex/viewservices/parser/NEX.xsd";

	/**
	 * relationKind returns the index in this array. Index 0 is never matched, so an empty or
	 * absent relation attribute gives UNDEFINED_REF rather than 0.
	 */
	private static final String[] RELATIONS = { "", "child", "parent", "reference", "folder", "containment",
			"query" };

	private final Document document;

	private final ToolServicesI toolServices;

	/**
	 * Keyed by node identity. Each DOM element maps to one TreeNodeData, filled and read only
	 * inside the synchronized data().
	 */
	private final Map<Node, TreeNodeData> elementData = new IdentityHashMap<Node, TreeNodeData>();

	public XmlModel(InputSource source, ToolServicesI toolServices) throws SAXException, IOException,
			ParserConfigurationException {
		// Delegates with validation turned off.
		this(source, toolServices, false);
	}

	public XmlModel(InputSource source, ToolServicesI toolServices, boolean validate) throws SAXException,
			IOException, ParserConfigurationException {
		this.toolServices = toolServices;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Comment nodes are dropped while parsing, so they are not carried into the exported
		// string.
		factory.setIgnoringComments(true);
		// Do not resolve external entities or load external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		if (validate) {
			// Validation against an XML Schema needs a namespace-aware parser.
			factory.setNamespaceAware(true);
			factory.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
					getClass().getClassLoader().getResource(SCHEMA)));
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Warnings are ignored. Errors, including schema violations when validating, are rethrown,
		// so parse fails with the SAXParseException instead of continuing.
		builder.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
			}

			public void error(SAXParseException e) throws SAXException {
				throw e;
			}

			public void fatalError(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		document = builder.parse(source);
		// Strips whitespace-only text nodes from the whole tree once, before any lookup or export.
		removeBlankText(document.getDocumentElement());
		// Rejects a document whose root is not View, or whose root has no direct Top child; getTop
		// returns null in that case.
		if (!"View".equals(document.getDocumentElement().getTagName()) || getTop() == null) {
			throw new SAXException("Not a view file: a View element with a Top element is needed");
		}
	}

	/**
	 * Gathers the moClass of each Query under Top. When Top has no Query, it falls back to Top's
	 * moType, so the result always has one entry or more; an absent attribute gives an empty
	 * string.
	 */
	public Collection<String> getTopMoClasses() {
		Collection<String> classes = new ArrayList<String>();
		for (Query query : getTopViewElementData().getQueries()) {
			classes.add(query.getMoClass());
		}
		if (classes.isEmpty()) {
			classes.add(getTopViewElementData().getMoType());
		}
		return classes;
	}

	public ViewElementDataI getTopViewElementData() {
		// Top is given UNDEFINED_REF, so it is never a folder, and it counts as having children
		// only when it holds Node elements.
		return data(getTop(), Relation.UNDEFINED_REF);
	}

	public Collection<String> getAttributeNames() {
		return texts(document.getDocumentElement(), "Attribute");
	}

	public String getDescription() {
		Collection<String> description = texts(document.getDocumentElement(), "Description");
		// Only the first direct Description child counts; without one the result is "".
		return description.isEmpty() ? "" : description.iterator().next();
	}

	public int getExpandLevel() {
		// The root's expandLevel attribute, default 1; non-numeric text throws
		// NumberFormatException.
		return number(document.getDocumentElement(), "expandLevel", 1);
	}

	public Collection<String> getEmbeddedClassNames() {
		return texts(document.getDocumentElement(), "Embedded");
	}

	/**
	 * The relations of the Node elements directly inside the element of the view element data.
	 */
	public Collection<Relation> getSubRelations(ViewElementDataI viewElementData) {
		Collection<Relation> relations = new ArrayList<Relation>();
		Node node = viewElementData.getNode();
		// Only direct Node children, in document order. Deeper Nodes are reached by calling again
		// with the returned data.
		for (Element child : children(node, "Node")) {
			// An unknown or absent relation gives UNDEFINED_REF. For example, "containment" gives
			// 5, but "Containment" does not match.
			int kind = relationKind(child.getAttribute("relation"));
			relations.add(new Relation(kind, data(child, kind)));
		}
		return relations;
	}

	public String getXmlModelString() throws Exception {
		// Identity transform of the whole document. Because blank text was removed in the
		// constructor, INDENT lays it out afresh.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	private Element getTop() {
		Collection<Element> tops = children(document.getDocumentElement(), "Top");
		// Only the first direct Top child is used.
		return tops.isEmpty() ? null : tops.iterator().next();
	}

	/**
	 * Synchronized so two threads cannot build and store separate data for one element. Once
	 * cached, later calls return the stored object and their kind argument has no effect.
	 */
	private synchronized TreeNodeData data(Element element, int kind) {
		TreeNodeData data = elementData.get(element);
		if (data == null) {
			Collection<Query> queries = new ArrayList<Query>();
			for (Element query : children(element, "Query")) {
				// A Query's scope defaults to 1, and its Attribute children become its attribute
				// list.
				Query aQuery = new Query(query.getAttribute("moClass"), query.getAttribute("filter"),
						number(query, "scope", 1), texts(query, "Attribute"));
				aQuery.setSearchRoot(query.getAttribute("searchRoot"));
				queries.add(aQuery);
			}
			Collection<Task> tasks = new ArrayList<Task>();
			for (Element task : children(element, "Task")) {
				Properties arguments = new Properties();
				for (Element argument : children(task, "Argument")) {
					// For duplicate Argument names, the later one overwrites the earlier.
					arguments.setProperty(argument.getAttribute("name"), argument.getAttribute("value"));
				}
				// resource is true only for the exact text "true".
				tasks.add(new Task(taskType(task.getAttribute("type")), task.getAttribute("name"), task
						.getAttribute("command"), "true".equals(task.getAttribute("resource")), arguments,
						toolServices));
			}
			Collection<ChPaAttrData> chPaAttributes = new ArrayList<ChPaAttrData>();
			for (Element chPa : children(element, "ChildParent")) {
				// A ChildParent's scope also defaults to 1.
				chPaAttributes.add(new ChPaAttrData(chPa.getAttribute("parentAttribute"), chPa
						.getAttribute("childAttribute"), chPa.getAttribute("moType"), number(chPa, "scope", 1)));
			}
			Collection<String> description = texts(element, "Description");
			// The second argument is true when the element has Node children or the relation is
			// containment. The folder flag comes from the folder kind. Description is null when
			// absent, unlike getDescription's "". The node's own scope defaults to -1.
			data = new TreeNodeData(element, !children(element, "Node").isEmpty()
					|| kind == Relation.CONTAINMENT_REF, element.getAttribute("moType"),
					element.getAttribute("attribute"), element.getAttribute("name"), kind == Relation.FOLDER_REF,
					description.isEmpty() ? null : description.iterator().next(), queries,
					number(element, "scope", -1), tasks, texts(element, "Attribute"), chPaAttributes,
					element.getAttribute("hideEmptyFolder"));
			elementData.put(element, data);
		}
		return data;
	}

	/**
	 * Drops the layout between elements, so that the export indents the view afresh.
	 */
	private static void removeBlankText(Node parent) {
		// The next sibling is taken before any removal, since a removed child is detached and its
		// own getNextSibling would no longer lead on.
		Node child = parent.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			// Only TEXT_NODEs that trim to empty are removed. Every other node, CDATA included, is
			// kept and searched recursively.
			if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()) {
				parent.removeChild(child);
			} else {
				removeBlankText(child);
			}
			child = next;
		}
	}

	private static int relationKind(String relation) {
		// The search starts at 1, skipping the empty entry. For example, "folder" gives 4.
		for (int kind = 1; kind < RELATIONS.length; kind++) {
			if (RELATIONS[kind].equals(relation)) {
				return kind;
			}
		}
		return Relation.UNDEFINED_REF;
	}

	private static int taskType(String type) {
		if ("COMMAND".equals(type)) {
			return Task.COMMAND;
		}
		// Anything other than COMMAND or TOOL, an absent attribute included, becomes ACTION.
		return "TOOL".equals(type) ? Task.TOOL : Task.ACTION;
	}

	private static int number(Element element, String attribute, int defaultValue) {
		String value = element.getAttribute(attribute);
		// An absent attribute reads as "" and gives the default. "3" gives 3, and "x" throws
		// NumberFormatException.
		return value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	private static Collection<Element> children(Node parent, String tagName) {
		Collection<Element> found = new ArrayList<Element>();
		// A null parent yields an empty list instead of failing.
		if (parent != null) {
			for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element && tagName.equals(((Element) child).getTagName())) {
					found.add((Element) child);
				}
			}
		}
		return found;
	}

	private static Collection<String> texts(Node parent, String tagName) {
		Collection<String> texts = new ArrayList<String>();
		for (Element element : children(parent, tagName)) {
			// The text of the element and all its descendants, trimmed.
			texts.add(element.getTextContent().trim());
		}
		return texts;
	}
}
