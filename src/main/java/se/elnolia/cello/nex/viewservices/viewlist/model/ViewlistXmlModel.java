/*
 * Turns a view list XML document into ViewLoadModuleData records. The constructor parses the
 * source with ViewlistParser, optionally validating it against a schema, and keeps the parser.
 * Each call to getAllViewLoadModules walks every LoadModule element under the root. For each one
 * it reads the productName, productNumber and productRevision attributes and the text of its Path
 * child, then returns a fresh list. Absent values become empty strings.
 */
package se.elnolia.cello.nex.viewservices.viewlist.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.cello.nex.viewservices.viewlist.parser.ViewlistParser;

/**
 * The Class ViewlistXmlModel.
 */
public class ViewlistXmlModel implements ViewlistModelI {

	
	private ViewlistParser parser;
	private static final String LOAD_MODULE = "LoadModule";
	private static final String PRODUCT_NAME = "productName";
	private static final String PRODUCT_NUMBER = "productNumber";
	private static final String PRODUCT_REVISION = "productRevision";
	
	private static final String PATH = "Path";
	
	/**
	 * Null until the first getAllViewLoadModules call, which replaces it with a new list each
	 * time.
	 */
	private Collection<ViewLoadModuleData> loadModules = null;

	/**
	 * Instantiates a new viewlist xml model.
	 *
	 * @param source
	 *            the xml source object
	 * @param validate
	 *            true if schema validation shall be performed
	 * @throws SAXException
	 *             the sAX exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws ParserConfigurationException
	 *             the parser configuration exception
	 */
	public ViewlistXmlModel(final InputSource source, boolean validate)
			throws SAXException, IOException, ParserConfigurationException {
		this.parser = new ViewlistParser();
		this.parser.parse(source, validate);
	}

	@Override
	public Collection<ViewLoadModuleData> getAllViewLoadModules() {
		this.loadModules = new ArrayList<ViewLoadModuleData>();
		// getElementsByTagName searches all descendants in document order, so nested LoadModule
		// elements are included, not only direct children of the root.
		final NodeList loadModuleList = this.parser.getRoot().getElementsByTagName(LOAD_MODULE);
		final int numberOfLoadModules = loadModuleList.getLength();
		for (int i = 0; i < numberOfLoadModules; i++) {
			
			// With these empty-string defaults, a module with no attributes and no Path still
			// yields an entry whose fields are all empty.
			String pathValue = "";
			String productName = "";
			String productNumber = "";
			String productRevision = "";
			final Node loadModule = loadModuleList.item(i);
			
			if(loadModule != null && loadModule.getNodeName().equals(LOAD_MODULE)) {
				final NamedNodeMap jarFileAttributes = loadModule.getAttributes();
				
				if (jarFileAttributes != null) {
					
					final Node nameAttribute = jarFileAttributes.getNamedItem(PRODUCT_NAME);
					if (nameAttribute != null) {
						productName = nameAttribute.getNodeValue();
					}
					
					final Node numberAttribute = jarFileAttributes.getNamedItem(PRODUCT_NUMBER);
					if (numberAttribute != null) {
						productNumber = numberAttribute.getNodeValue();
					}
					
					final Node revisionAttribute = jarFileAttributes.getNamedItem(PRODUCT_REVISION);
					if (revisionAttribute != null) {
						productRevision = revisionAttribute.getNodeValue();
					}
				}
				
			
				final NodeList subNodes = loadModule.getChildNodes();
				final int numberOfSubNodes = subNodes.getLength(); 
				for (int subNodeIndex = 0; subNodeIndex < numberOfSubNodes; subNodeIndex++) {
					final Node pathOnNode = subNodes.item(subNodeIndex);
					// If several Path children exist, the loop keeps the last one's text; a Path
					// with no child node leaves the previous value in place.
					if(pathOnNode != null && pathOnNode.getNodeName().equals(PATH)) {
						final Node path = pathOnNode.getFirstChild();
						if(path != null) {
							pathValue = path.getNodeValue();
						}
					}
				}
			}
			// The add runs even when the node checks fail, so the list always holds exactly one
			// entry per element returned by getElementsByTagName.
			this.loadModules.add(new ViewLoadModuleData(pathValue, productName, productNumber, productRevision));
		}
		return this.loadModules;
	}


}
