package se.elnolia.cello.nex.toolservices;

/**
 * A tool that NEX can start: its name and the launcher configuration file that starts it.
 */
public class Tool {

	private String name;

	private String configFile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
}
