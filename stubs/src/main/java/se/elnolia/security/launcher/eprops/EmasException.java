// Stand-in for the Element Manager's EmasException: an error that carries its EProps for the error dialog.
package se.elnolia.security.launcher.eprops;

public class EmasException extends Exception {

    private static final long serialVersionUID = 1L;

    private final EProps props;

    public EmasException(EProps props, Exception cause) {
        super(props.toString(), cause);
        this.props = props;
    }

    public void set(String key, String value) {
        props.set(key, value);
    }

    @Override
    public String getMessage() {
        return props.toString();
    }
}
