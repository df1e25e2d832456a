// Stand-in for the node's AUE framework ConversionStep: converts MO data from one AUE revision to the next.
package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;

public interface ConversionStep {

    String getFromRevision();

    String getToRevision();

    void convert(ConverterContext context) throws AueException;
}
