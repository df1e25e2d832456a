// Stand-in for the node's AUE framework MoDataAction: an action on one MO of a conversion.
package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.transaction.Coordinator;

public interface MoDataAction {

    void perform(MoDataWrapper moDataWrapper, ConverterContext context, Coordinator coordinator)
            throws AueException;
}
