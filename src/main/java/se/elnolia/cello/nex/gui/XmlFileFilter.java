package se.elnolia.cello.nex.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and .xml files in a file chooser.
 */
public class XmlFileFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
	}

	public String getDescription() {
		return "XML view files (*.xml)";
	}
}
