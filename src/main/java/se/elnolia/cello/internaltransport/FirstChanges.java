/*
 * Applies one change set during conversion. It builds a new modifier for the SwitchModule class,
 * registers a single test action that carries a progress message, and then executes the modifier
 * against the context it was given.
 */
package se.elnolia.cello.internaltransport;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ChangeSet;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataModifier;
import se.elnolia.cello.aueframework.converter.MoDataModifierImpl;
import se.elnolia.cello.aueframework.converter.actions.TestAction;

public class FirstChanges implements ChangeSet, InternalTransportAueConstants {

    /*
     * (non-Javadoc)
     * 
     * @see se.elnolia.cello.aueframework.converter.ChangeSet#apply(se.elnolia
     * .cello.aueframework.converter.ConverterContext)
     */
    @Override
    public void apply(final ConverterContext context) throws AueException {
        MoDataModifier modifier = new MoDataModifierImpl();
        // The same value, 3001, is passed for both numeric arguments, and the action's message
        // names that revision.
        modifier.setup(SWITCHMODULE, 3001, 3001);
        modifier.add(new TestAction("Updating SwitchModule Mo revision 3001"));
        modifier.execute(context);

    }
}
