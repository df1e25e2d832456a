/*
 * Plugs the USAAL converter into its base class with a name prefix, a product number and one
 * conversion step, tagged with the R0 and R1A labels, that applies FirstChanges.
 */
package se.elnolia.cello.usaal;

import se.elnolia.cello.aueframework.common.ProductNumber;
import se.elnolia.cello.aueframework.converter.ConversionStep;
import se.elnolia.cello.aueframework.converter.ModularStep;
import se.elnolia.cello.managedelement.ManagedAreaConverterMopplet;

public class UsaalAueMopplet extends ManagedAreaConverterMopplet implements UsaalAueConstants {

	public static final ConversionStep[] steps = { new ModularStep(
	SPLIT_AUE_REVISION, CPP6_LSV18, new FirstChanges()) };

	@Override
	public String getConverterNamePrefix() {
		return USAAL_AUECONVERTER;
	}

	@Override
	public ConversionStep[] getConversionSteps() {
		// Returns the shared static array itself, so every caller gets the same instance.
		return steps;
	}

	@Override
	public ProductNumber getMaProductNumber() {		
		
			return new ProductNumber("CXC1721280");			
		
	}	

}
