package se.elnolia.cello.nex.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and .xls files in a file chooser.
 */
public class XlsFileFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xls");
	}

	public String getDescription() {
		return "Excel files (*.xls)";
	}
}
