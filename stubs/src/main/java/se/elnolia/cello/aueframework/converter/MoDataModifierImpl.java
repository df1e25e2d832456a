// Stand-in for the node's AUE framework MoDataModifierImpl: runs its actions on each MO of its class, in one
// transaction. The MO class revisions given to setup are not checked by this stand-in.
package se.elnolia.cello.aueframework.converter;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.transaction.Coordinator;

public class MoDataModifierImpl implements MoDataModifier {

    private String moClassName;
    private final List<MoDataAction> actions = new ArrayList<>();

    @Override
    public void setup(String moClassName, int fromMoRevision, int toMoRevision) {
        this.moClassName = moClassName;
    }

    @Override
    public void add(MoDataAction action) {
        actions.add(action);
    }

    @Override
    public void execute(ConverterContext context) throws AueException {
        Coordinator coordinator = new Coordinator();
        for (MoDataWrapper mo : context.getMoDataAccessor()
                .findAll(mo -> mo.getMoTypeName().equals(moClassName))) {
            for (MoDataAction action : actions) {
                action.perform(mo, context, coordinator);
            }
        }
    }
}
