package se.elnolia.cello.em.fm.common.model.impl;

import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import se.elnolia.cello.em.fm.common.utils.impl.LogPart;

/**
 * One alarm or event record: a map-like structure with key - log part, value - log part content.
 */
public class RecordContent {

    private final Map<LogPart, Object> parts = new EnumMap<LogPart, Object>(LogPart.class);

    private boolean ok = true;

    public Object put(LogPart part, Object value) {
        return parts.put(part, value);
    }

    /**
     * @return the content of the log part, or null if the record lacks it
     */
    public Object get(LogPart part) {
        return parts.get(part);
    }

    /**
     * @return false if the record could not be parsed
     */
    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * @return the record as properties: log part name, content as text
     */
    public Properties getAsProperties() {
        Properties properties = new Properties();
        for (Map.Entry<LogPart, Object> part : parts.entrySet()) {
            properties.setProperty(part.getKey().name(), String.valueOf(part.getValue()));
        }
        return properties;
    }
}
