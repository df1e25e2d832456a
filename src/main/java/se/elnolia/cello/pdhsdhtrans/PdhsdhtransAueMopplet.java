/*
 * Registers the PDH/SDH transport converter with the managed-area framework by supplying its name
 * prefix, product number and conversion steps. Each step is a ModularStep pairing a source and a
 * target revision with the ChangeSet to apply between them.
 */
package se.elnolia.cello.pdhsdhtrans;

import se.elnolia.cello.aueframework.common.ProductNumber;
import se.elnolia.cello.aueframework.converter.ConversionStep;
import se.elnolia.cello.aueframework.converter.ModularStep;
import se.elnolia.cello.managedelement.ManagedAreaConverterMopplet;

/**
 * @see ConversionStep This Mopplet supports steps. R0 and later are supported
 */
public class PdhsdhtransAueMopplet extends ManagedAreaConverterMopplet
		implements PdhsdhtransAueConstants {

	/**
	 * Order matters: FirstChanges takes R0 to R1A, and UABtr81936 continues from R1A to the CPP6.1
	 * LSV22 revision.
	 */
	public static final ConversionStep steps[] = {
			new ModularStep(SPLIT_AUE_REVISION, CPP6_LSV18, new FirstChanges()),
			new ModularStep(CPP6_LSV18, CPP61_LSV22, new UABtr81936()) };

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * se.elnolia.cello.managedelement.ManagedAreaConverterMopplet#getConverterNamePrefix
	 * ()
	 */
	@Override
	public String getConverterNamePrefix() {
		return PDHSDHTRANS_AUECONVERTER;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * se.elnolia.cello.managedelement.ManagedAreaConverterMopplet#getConversionSteps
	 * ()
	 */
	@Override
	public ConversionStep[] getConversionSteps() {
		// Returns the shared static array itself, so a caller writing into it changes the steps
		// seen by every instance.
		return steps;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * se.elnolia.cello.managedelement.ManagedAreaConverterMopplet#getMaProductNumber
	 * ()
	 */
	@Override
	public ProductNumber getMaProductNumber() {
		// Builds a new ProductNumber from a fixed identifier on each call.
		return new ProductNumber("CXC1721194");
	}

}
