package se.elnolia.cello.pdhsdhtrans;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.transaction.Coordinator;

/**
 * For E1Ttp MOs, the reference in the first attribute moves to the second when it points at an
 * existing MO that is not an ImaLink. A reference to a missing MO is cleared, and an ImaLink
 * reference stays as it is.
 */
public class RepairE1TtpAction implements MoDataAction, PdhsdhtransAueConstants {
	private String reservedByImaAttrName = null;
	private String reservedByAttrName = null;

	public RepairE1TtpAction(String reservedByImaAttrName,
			String reservedByAttrName) {
		
		this.reservedByImaAttrName = reservedByImaAttrName;
		this.reservedByAttrName = reservedByAttrName;
	}

	@Override
	public void perform(MoDataWrapper moDataWrapper, ConverterContext context,
			Coordinator coordinator) throws AueException {
		// MOs of any other type pass through untouched.
		if (moDataWrapper.getMoTypeName().equals(E1TTP)) {
			MoDataAccessor moDataAccessor = context.getMoDataAccessor();
			// Get the reservedByImaLink reference attribute and the new
			// reservedBy
			// attribute
			Attribute reservedByImaAttribute = moDataWrapper
					.getAttribute(reservedByImaAttrName);
			Attribute reservedByAttribute = moDataWrapper
					.getAttribute(reservedByAttrName);
			// Check if the reference attribute has a reference, otherwise
			// nothing should be done.
			String referenceAsLDN = ((ReferenceAttribute) reservedByImaAttribute)
					.getReferenceAsLDN();
			// The cast above throws if the attribute is not a ReferenceAttribute. A null LDN means
			// there is no reference, so nothing changes.
			if (referenceAsLDN != null) {
				// An LDN that finds no MO is only cleared, never copied to the reservedBy
				// attribute.
				if (moExists(referenceAsLDN, moDataAccessor)) {
					// If the reference is an imalink, it is left as it is
					if (!isImalinkRef(referenceAsLDN, moDataAccessor)) {
						// Update the reservedBy reference with the previous
						// reservedByImaLink reference
						updateReferenceAttribute(moDataWrapper,
								reservedByAttribute, referenceAsLDN,
								reservedByAttrName, coordinator);
						// Update the reservedByIma reference with null
						updateReferenceAttribute(moDataWrapper,
								reservedByImaAttribute, null,
								reservedByImaAttrName, coordinator);
					}
				} else {
					// Update the reservedByIma reference with null;
					updateReferenceAttribute(moDataWrapper,
							reservedByImaAttribute, null,
							reservedByImaAttrName, coordinator);
				}
			}
		}
	}

	/**
	 * Checks whether an MO exists for the given reference value.
	 * 
	 * @param refString
	 *            the LDN of the referenced MO.
	 * @param moDataAccessor
	 *            the moDataAccessor to be used.
	 * @return true if the MO was found.
	 * @throws AueException
	 *             thrown when an error occurs.
	 */
	private boolean moExists(String refString, MoDataAccessor moDataAccessor)
			throws AueException {
		if (moDataAccessor
				.findFirst(new FindMoDataByLDNFilter(refString)) != null) {
			return true;
		}
		return false;
	}

	private void updateReferenceAttribute(MoDataWrapper moDataWrapper,
			Attribute attribute, String refValue, String attrName,
			Coordinator coordinator) throws AueException {

		// The class must match exactly, so a subclass of ReferenceAttribute is skipped silently
		// and keeps its old value.
		if (attribute.getClass().equals(ReferenceAttribute.class)) {
			ReferenceAttribute refAttr = (ReferenceAttribute) attribute;
			// The notifier flag is read before deregistering, so the replacement attribute keeps
			// it.
			boolean avcNotifier = refAttr.isAVCNotifier();
			// Remove the old $ReferenceAttribute$
			moDataWrapper.deregisterAttribute(refAttr);
			// Create a new $ReferenceAttribute$ with the new attribute name
			moDataWrapper.registerPersistentAttr(new ReferenceAttribute(
					attrName, refValue, avcNotifier));
			// This runs once for each updated attribute, so moving a reference makes two write
			// transactions.
			moDataWrapper.handleTransaction(coordinator,
					MoData.WRITE_ACCESS);
		}
	}

	/**
	 * This returns false both for a missing MO and for an MO of another type.
	 */
	private boolean isImalinkRef(String refString, MoDataAccessor moDataAccessor)
			throws AueException {
		MoDataWrapper referencedMo = moDataAccessor.findFirst(new FindMoDataByLDNFilter(
				refString));
		if (referencedMo != null) {
			if (referencedMo.getMoTypeName().equals(IMALINK)) {
				return true;
			}
		}
		return false;
	}
}
