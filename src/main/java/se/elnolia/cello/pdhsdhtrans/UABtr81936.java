package se.elnolia.cello.pdhsdhtrans;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ChangeSet;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataModifier;
import se.elnolia.cello.aueframework.converter.MoDataModifierImpl;

/**
 * The second conversion step of the PDH/SDH transport converter.
 */
public class UABtr81936 implements ChangeSet, PdhsdhtransAueConstants {

	/**
	 * Repairs the reservedByImaLink and reservedBy references of the E1Ttp MOs.
	 * 
	 */
	public void apply(ConverterContext context) throws AueException {
		MoDataModifier change = new MoDataModifierImpl();
		change.setup(E1TTP, 3500, 3500);
		change.add(new RepairE1TtpAction(RESERVED_BY_IMALINK, RESERVED_BY_LIST));
		change.execute(context);

	}
}
