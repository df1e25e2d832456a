package se.elnolia.cello.swe.service;

/**
 * A tool that the software tabs can start: its name and the launcher configuration file that starts it.
 */
public class Tool {

	private final String configFile;

	private final String name;

	/**
	 * @param key the key of the tool in the properties, such as CVCREATE
	 * @param configFile the launcher configuration file of the tool
	 * @param name the name of the tool, as menus show it
	 */
	public Tool(String key, String configFile, String name) {
		this.configFile = configFile;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getConfigFile() {
		return configFile;
	}
}
