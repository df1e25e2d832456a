// Stand-in for the Element Manager's EProps: ordered key/value properties that describe an error or a revision.
package se.elnolia.security.launcher.eprops;

import java.util.LinkedHashMap;

public class EProps extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    private static final EProps REVISION_PROPERTIES = new EProps();

    public static EProps getRevisionProperties() {
        return REVISION_PROPERTIES;
    }

    public void set(String key, String value) {
        put(key, value);
    }

    public void setUnlessNull(String key, String value) {
        if (value != null) {
            put(key, value);
        }
    }

    public void append(String key, String value) {
        merge(key, value, (old, added) -> old + "\n" + added);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        forEach((key, value) -> text.append(key).append(": ").append(value).append('\n'));
        return text.toString();
    }
}
