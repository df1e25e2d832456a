// Stand-in for NEAL's NameValue: an attribute's name and its value, typed as the node's MOM gives it.
package se.elnolia.cello.neal.cm;

import java.util.Arrays;

public class NameValue {

    public static final int STRING = 1;
    public static final int INTEGER = 2;
    public static final int LONG = 3;
    public static final int BOOLEAN = 4;
    public static final int STRUCT = 11;
    public static final int MO_REF = 12;
    public static final int ARRAY = 13;

    private final String name;
    private final int type;
    private final int arrayType;
    private final Object value;

    NameValue(String name, int type, int arrayType, Object value) {
        this.name = name;
        this.type = type;
        this.arrayType = arrayType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /** The type of the elements of an array value. */
    public int getArrayType() {
        return arrayType;
    }

    /** String, Integer, Long, Boolean, Struct, Mo, or an Object[] of these. */
    public Object getValue() {
        return value;
    }

    public String getStringValue() {
        return value instanceof String ? (String) value : valueToString();
    }

    public Integer getIntegerValue() {
        return (Integer) value;
    }

    public Struct getStructValue() {
        return (Struct) value;
    }

    public Mo getMoValue() {
        return (Mo) value;
    }

    public String[] getStringArrayValue() {
        return Arrays.stream((Object[]) value).map(String::valueOf).toArray(String[]::new);
    }

    public Struct[] getStructArrayValue() {
        return Arrays.stream((Object[]) value).toArray(Struct[]::new);
    }

    public Mo[] getMoArrayValue() {
        return Arrays.stream((Object[]) value).toArray(Mo[]::new);
    }

    public String valueToString() {
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public String toString() {
        return name + "=" + valueToString();
    }
}
