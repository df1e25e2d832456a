package se.elnolia.cello.em.fm.common.model.impl;

/**
 * This class is the container class for additional information
 * It is basically a data object, with getters and setters.
 */
public class AdditionalInformation {
    /**
     * The setters are package-private. LogFileParser fills one instance for each type/value pair.
     */
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }
}
