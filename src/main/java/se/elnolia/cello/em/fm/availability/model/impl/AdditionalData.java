/*
 * Holds one line of an availability record's detail text: its nesting depth, element name,
 * optional attribute name and value. LogRecordEventRow reads these to build indented details and
 * export text.
 */
package se.elnolia.cello.em.fm.availability.model.impl;

/**
 * 
 * This class is the additional data info holder
 * 
 */
public class AdditionalData {
	int indentSize;
	String elementName = "";
	String elementAttribute = "";
	String elementValue = "";

	/**
	 * The attribute name is not set here and stays empty until setAttributeName is called.
	 */
	AdditionalData(int indent, String name, String value) {
		indentSize = indent;
		elementName = name;
		elementValue = value;
	}

	public int getIndent() {
		return indentSize;
	}

	public String getElementName() {
		return elementName;
	}

	public String getAttributeName() {
		return elementAttribute;
	}

	public String getElementValue() {
		return elementValue;
	}

	public void setIndent(int indent) {
		indentSize = indent;
	}

	public void setElementName(String name) {
		elementName = name;
	}

	public void setAttributeName(String attribute) {
		elementAttribute = attribute;
	}

	public void setElementValue(String value) {
		elementValue = value;
	}
	
}
