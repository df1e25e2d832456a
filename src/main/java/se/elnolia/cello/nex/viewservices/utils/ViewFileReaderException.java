/*
 * Checked exception that carries, besides a message and cause, a jar file name (empty by default)
 * and a readFile flag (true by default). Each constructor sets only the values it takes and leaves
 * the rest at these defaults.
 */
package se.elnolia.cello.nex.viewservices.utils;

public class ViewFileReaderException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Set only by constructors that take a jarFileName, and it has no setter, so it is fixed after
	 * construction.
	 */
	private String jarFileName = "";
	private boolean readFile=true;
	
	
	public ViewFileReaderException(Throwable cause,String message, String jarFileName, boolean readFile) {
		super(message, cause);
		this.jarFileName=jarFileName;
		this.readFile=readFile;
	}
	
	
	public ViewFileReaderException(Throwable cause,String message, String jarFileName) {
		super(message, cause);
		this.jarFileName=jarFileName;
	}

	public ViewFileReaderException(Throwable cause,String message, boolean readFile) {
		super(message, cause);
		this.readFile=readFile;
	}
	public ViewFileReaderException(Throwable cause,String message) {
		super(message, cause);
	}
	
	public ViewFileReaderException(String message, String jarFileName, boolean readFile) {
		super(message);
		this.jarFileName=jarFileName;
		// Records the stack trace again at this point. Throwable's constructor has already filled
		// it in once.
		fillInStackTrace();
		this.readFile=readFile;
	}

	public ViewFileReaderException(String message, String jarFileName) {
		super(message);
		this.jarFileName=jarFileName;
		fillInStackTrace();
	}

	public ViewFileReaderException(Throwable cause,boolean readFile) {
		super(cause);
		this.readFile=readFile;
	}

	
	public ViewFileReaderException(Throwable cause ) {
		super(cause);
	}

	
	public ViewFileReaderException( String message, boolean readFile) {
		super(message);
		this.readFile=readFile;
	}
	
	public ViewFileReaderException(String message) {
		super(message);
	}
	
	
	/**
	 * Neither a message nor a cause is given, so getMessage and getCause return null.
	 */
	public ViewFileReaderException(boolean readFile) {
		this.readFile=readFile;
	}
	
	public ViewFileReaderException() {
		
	}
	

	public String getJarFileName() {
		return jarFileName;
	}

	public boolean isReadFile() {
		return readFile;
	}

	/**
	 * readFile is the only field that can be changed after the exception is built.
	 */
	public void setReadFile(boolean readFile) {
		this.readFile = readFile;
	}
}
