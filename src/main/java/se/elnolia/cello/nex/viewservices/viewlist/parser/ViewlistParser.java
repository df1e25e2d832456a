package se.elnolia.cello.nex.viewservices.viewlist.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.cello.nex.NexLog;

/**
 * Parses view list XML documents.
 */
public class ViewlistParser {

	private static final String VIEWLIST_SCHEMA = "viewlist.xsd";

	private Document document;

	/**
	 * W3C XML Schema namespace URI, the value SchemaFactory.newInstance expects for XSD schemas.
	 */
	private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Parses the file and builds a representation of its content in memory as a
	 * {@link org.w3c.dom.Document}.
	 *
	 * @param aSource
	 *            The source of the document to be parsed
	 * @param validate
	 *            True if schema validation shall be performed on parsed XML
	 *            source, false for no validation
	 * @throws SAXException
	 *             the sAX exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws ParserConfigurationException
	 *             the parser configuration exception
	 */
	public void parse(final InputSource aSource, boolean validate) throws SAXException,
			IOException, ParserConfigurationException {

		// Store the thread's context class loader so it can be restored afterwards
		ClassLoader savedClassloader = Thread.currentThread().getContextClassLoader();
		// The context class loader is swapped so that parser and schema factory lookups resolve
		// through this class's loader. The finally block restores it even if parsing or validation
		// throws.
		try {
			// Use this class's class loader as context class loader while parsing
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			final DOMParser parser = new DOMParser();
			// Do not resolve external entities or load external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			NexLog.logger().info("DOMParser is: " + parser);
			parser.parse(aSource);
			this.document = parser.getDocument();

			// Validation runs on the already built DOM. The document field is assigned before
			// this, so it stays set even if validation throws.
			if (validate) {
				// Create a SchemaFactory capable of understanding W3C XML schemas
				SchemaFactory factory = SchemaFactory.newInstance(W3C_XML_SCHEMA);
				// Load the XML schema file
				try (InputStream inputStream = ViewlistParser.class.getResourceAsStream(VIEWLIST_SCHEMA)) {
					Source schemaFile = new StreamSource(inputStream);

					Schema schema = factory.newSchema(schemaFile); 
					Validator validator = schema.newValidator();
					validator.validate(new DOMSource(this.document));
				}
			}
		} finally {
			// Reset classloader value to original value
			Thread.currentThread().setContextClassLoader(savedClassloader);
		}
	}

	/**
	 * Returns the parsed representation of the XML file.
	 *
	 * @return The {@code Document} representing the parsed file.
	 */
	public Document getDocument() {
		return this.document;
	}

	/**
	 * Gets the root.
	 *
	 * @return The root element of the XML file.
	 */
	public Element getRoot() {
		// Requires a completed parse. Before that, document is null and this call throws
		// NullPointerException.
		return this.document.getDocumentElement();
	}
	
}
