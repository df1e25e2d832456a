// Stand-in for the node's AUE framework ModularStep: a conversion step that applies one change set.
package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;

public class ModularStep implements ConversionStep {

    private final String fromRevision;
    private final String toRevision;
    private final ChangeSet changeSet;

    public ModularStep(String fromRevision, String toRevision, ChangeSet changeSet) {
        this.fromRevision = fromRevision;
        this.toRevision = toRevision;
        this.changeSet = changeSet;
    }

    @Override
    public String getFromRevision() {
        return fromRevision;
    }

    @Override
    public String getToRevision() {
        return toRevision;
    }

    @Override
    public void convert(ConverterContext context) throws AueException {
        changeSet.apply(context);
    }
}
