/*
 * Reads hyper tool definitions from a Properties object once, at construction, into a name-sorted
 * map from display name to configuration file. HYPER_TOOL_KEYS lists keys separated by semicolons.
 * A key K is kept only when both K_NAME and K_CONFIG are present.
 */
package se.elnolia.cello.licensing.view;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import se.elnolia.cello.licensing.LicensingLogger;

/**
 * <p>
 * The HyperToolParser extracts the hyper tool configuration.
 * </p>
 *
 */
public class HyperToolParser {

	/**
	 * Default for missing properties; a property whose literal value is this text is treated as
	 * absent too.
	 */
	static final String NOT_DEFINED = "NOT DEFINED";
	static final String HYPER_TOOL_KEYS = "HYPER_TOOL_KEYS";
	static final String KEY_DELIMITER = ";";
	static final String NAME_SUFFIX = "_NAME";
	static final String FILE_SUFFIX = "_CONFIG";
	private Properties properties;
	/**
	 * A TreeMap, so getHyperToolNames returns names in ascending string order.
	 */
	private TreeMap<String, String> hyperTools;

	public HyperToolParser(Properties properties) {
		this.properties = properties;
		resolveTools();
	}

	public Map<String, String> getHyperTools() {
		return hyperTools;
	}

	public String[] getHyperToolNames() {
		return hyperTools.keySet().toArray(new String[0]);
	}

	private void resolveTools() {
		hyperTools = new TreeMap<String, String>();
		String toolKeys = properties.getProperty(HYPER_TOOL_KEYS, NOT_DEFINED);
		if (toolKeys.equals(NOT_DEFINED)) {
			LicensingLogger.logger().info("No hyper tools defined");
		} else {
			// Example: "A;B" with A_NAME=Foo, A_CONFIG=/x.xml and only B_NAME set yields the
			// single entry Foo -> /x.xml plus a warning for B. Keys are not trimmed, so "A; B"
			// looks up " B_NAME".
			String[] keys = toolKeys.split(KEY_DELIMITER);
			for (String key : keys) {
				String configFile = properties.getProperty(key + FILE_SUFFIX,
						NOT_DEFINED);
				String name = properties.getProperty(key + NAME_SUFFIX,
						NOT_DEFINED);
				if (configFile.equals(NOT_DEFINED) || name.equals(NOT_DEFINED)) {
					LicensingLogger.logger().warning(
							"Incomplete entry for " + key
									+ ". Ignored as hypertool");
				} else {
					// When two keys share a name, put replaces the earlier entry, so only the
					// later key's config remains.
					hyperTools.put(name, configFile);
				}
			}
		}
	}
}
