package se.elnolia.cello.em.fm.common.utils.impl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import se.elnolia.cello.em.fm.common.utils.ifc.FileFetcher;
import se.elnolia.cello.em.fm.common.view.ifc.FileFetcherListener;

/**
 * Local Fetcher of File on disk.
 * 
 */
public class LocalFileFetcher implements FileFetcher {

	/** Full path to the log file. */
	private String myFilePath = null;

	/** Stream to the opened file. */
	private InputStream myInputStream = null;

	private FileFetcherListener myListener = null;

	/**
	 * Local file fetcher detail.
	 * 
	 * @param filePath
	 * @param aListener
	 */
	public LocalFileFetcher(String filePath, FileFetcherListener aListener) {
		myFilePath = filePath;
		myListener = aListener;
	}

	/**
	 * Local to opening a file as a stream.
	 * 
	 * @see se.elnolia.cello.em.fm.common.utils.ifc.FileFetcher#getFileInputStream()
	 */
	public InputStream getFileInputStream() {
		// Cleared first so that a failed open returns null rather than a stream from an earlier
		// call.
		myInputStream = null;
		try {
			myInputStream = new FileInputStream(myFilePath);
		} catch (FileNotFoundException e) {
			// The listener must be set for this error path. The caller then receives null and must
			// check for it.
			myListener.showError("Failed to open file.",
					"Filename: " + myFilePath, e, false);
		}
		return myInputStream;
	}

	/**
	 * Close the stream to the local file.
	 * 
	 * @see se.elnolia.cello.em.fm.common.utils.ifc.FileFetcher#close()
	 */
	public void close() {
		try {
			// Only the stream from the latest getFileInputStream call is closed. Close errors go
			// to the listener, not the caller.
			if (myInputStream != null) {
				myInputStream.close();
			}
		} catch (Exception e) {
			myListener.showError("Failed to close log stream.",
					"Filename: " + myFilePath, e, false);
		}
	}

	/**
	 * Cancel the request to fetch local file.
	 * 
	 * @see se.elnolia.cello.em.fm.common.utils.ifc.FileFetcher#canceled()
	 */
	public void canceled() {
	}
}
