package se.elnolia.cello.nex.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and .txt files in a file chooser.
 */
public class TxtFileFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".txt");
	}

	public String getDescription() {
		return "Text files (*.txt)";
	}
}
