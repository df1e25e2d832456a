// Stand-in for NEAL's NameValue factory: makes the arguments of MO actions.
package se.elnolia.cello.neal.cm;

public class NameValueFactory {

    public NameValue create(String name, String value) {
        return new NameValue(name, NameValue.STRING, 0, value);
    }
}
