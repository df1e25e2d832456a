/*
 * Holds the file path and the product name, number and revision of one load module. The fields are
 * public and final, are set once in the constructor, and can also be read through the getters.
 */
package se.elnolia.cello.nex.viewservices.viewlist.model;

public class ViewLoadModuleData {

	public final String filePathOnNode;

	public final String productName;

	public final String productNumber;

	public final String productRevision;

	public ViewLoadModuleData(final String aFileName,
			final String aProductName, 
			final String aProductNumber, 
			final String aProductRevision) {
		// Each argument is stored as given, with no null checks; ViewlistXmlModel passes empty
		// strings, not null, for values missing from the XML.
		this.filePathOnNode = aFileName;
		this.productName = aProductName;
		this.productNumber = aProductNumber;
		this.productRevision = aProductRevision;
	}

	/**
	 * @return the filePathOnNode
	 */
	public String getFilePathOnNode() {
		return filePathOnNode;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @return the productNumber
	 */
	public String getProductNumber() {
		return productNumber;
	}

	/**
	 * @return the productRevision
	 */
	public String getProductRevision() {
		return productRevision;
	}
}
