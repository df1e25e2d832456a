// Stand-in for the node's AUE framework ConverterContext: the MO data that a conversion works on.
package se.elnolia.cello.aueframework.converter;

public class ConverterContext {

    private final MoDataAccessor moDataAccessor;

    public ConverterContext(MoDataAccessor moDataAccessor) {
        this.moDataAccessor = moDataAccessor;
    }

    public MoDataAccessor getMoDataAccessor() {
        return moDataAccessor;
    }
}
