// Stand-in for the node's ManagedAreaConverterMopplet: the base of a managed area's converter plug-in, with
// the engine's part that runs the plug-in's steps from a revision onwards.
package se.elnolia.cello.managedelement;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.common.ProductNumber;
import se.elnolia.cello.aueframework.converter.ConversionStep;
import se.elnolia.cello.aueframework.converter.ConverterContext;

public abstract class ManagedAreaConverterMopplet {

    public abstract String getConverterNamePrefix();

    public abstract ConversionStep[] getConversionSteps();

    public abstract ProductNumber getMaProductNumber();

    /** Runs, in order, each step that starts at the revision reached; returns the revision reached last. */
    public String convert(String revision, ConverterContext context) throws AueException {
        for (ConversionStep step : getConversionSteps()) {
            if (step.getFromRevision().equals(revision)) {
                step.convert(context);
                revision = step.getToRevision();
            }
        }
        return revision;
    }
}
