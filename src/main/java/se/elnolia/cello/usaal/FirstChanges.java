/*
 * Defines a single change set whose apply builds a modifier for the UniSaalProfile managed object,
 * sets it up with revision 3300, adds one test action describing that update, and runs it against
 * the supplied converter context.
 */
package se.elnolia.cello.usaal;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ChangeSet;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataModifier;
import se.elnolia.cello.aueframework.converter.MoDataModifierImpl;
import se.elnolia.cello.aueframework.converter.actions.TestAction;

/**
 * Example of testAction changes in managedMOs.
 * 
 */

public class FirstChanges implements ChangeSet, UsaalAueConstants {

	/**
	 * Implementation of the changeset action
	 * 
	 * @param context
	 *            context with parameters
	 */
	public void apply(final ConverterContext context) throws AueException {

		MoDataModifier moModifier = new MoDataModifierImpl();
		moModifier.setup(UNISAALPROFILE, 3300, 3300);
		moModifier.add(new TestAction("Updating UniSaalProfile Mo revision 3300"));
		// Execute comes last, after setup and the action are in place, and uses the context handed
		// to apply.
		moModifier.execute(context);

	}
}
