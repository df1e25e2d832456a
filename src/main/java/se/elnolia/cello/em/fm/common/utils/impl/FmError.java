package se.elnolia.cello.em.fm.common.utils.impl;

import javax.swing.JFrame;

import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;

/**
 * Each constant pairs a dialog message with a severity flag; every constant here is severe.
 */
public enum FmError {

	FAILED_PROCESSING_LOG("Failed loading and parsing the Alarm log file", true), 
	EXPORT("Failed to export log information to file",true), 
	FNF("File not found", true),
	MALFORMED_URL("Not possible to fetch the log file", true),  
	NODE_SERVICES_NOT_AVAILABLE("Internal error, not possible to get a node service", true), 
	PARSE("Failed to parse input file", true),
	XML("Error in XML file", true),

	// FOR TESTING PURPOSE
	XXX_TEST_XXX("ONLY for testpurpos, %1$s", true);

	private final String message;
	private final boolean severe;

	/**
	 * Build the EM FM Error Messages with its message and its type severe or
	 * not.
	 * 
	 * @param fixedMessage
	 * @param severe
	 */
	FmError(String fixedMessage, boolean severe) {
		message = fixedMessage;
		this.severe = severe;

	}

	/**
	 * Format and display Information to the user in a message dialog.
	 * 
	 * @param ownerFrame caller.
	 * @param ex returned exception.
	 * @param values for patten in fixed message part
	 */
	public void displayError(JFrame ownerFrame, Exception ex, Object... values){
		// The message is a format pattern, so a literal percent sign must be written as %%, and a
		// %1$s placeholder needs at least one value or formatting throws.
		MessageDialogFactory.createMessageDialog(String.format(message, values), ex, severe, ownerFrame).setVisible(true);
	}
	
}
