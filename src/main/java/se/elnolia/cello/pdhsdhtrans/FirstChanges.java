/*
 * Forms the first conversion step, which builds a modifier for E1PhysPathTerm MOs, attaches a test
 * action describing the revision update, and runs it against the context passed in by the
 * framework.
 */
package se.elnolia.cello.pdhsdhtrans;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ChangeSet;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataModifier;
import se.elnolia.cello.aueframework.converter.MoDataModifierImpl;
import se.elnolia.cello.aueframework.converter.actions.TestAction;

/**
 * The first conversion step of the PDH/SDH transport converter.
 */
public class FirstChanges implements ChangeSet, PdhsdhtransAueConstants {

	/**
	 * Updates the E1PhysPathTerm MO revision.
	 * 
	 */
	public void apply(ConverterContext context) throws AueException {
		MoDataModifier change = new MoDataModifierImpl();
		change.setup(E1PHYSPATHTERM, 3500, 3500);
		change.add(new TestAction("Updating E1PhysPathTerm Mo revision 3500"));
		// Runs the configured modifier, with its single action, against the context; any
		// AueException propagates out of apply.
		change.execute(context);

	}
}
