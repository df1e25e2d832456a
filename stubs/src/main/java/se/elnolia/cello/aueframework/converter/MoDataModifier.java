// Stand-in for the node's AUE framework MoDataModifier: applies actions to every MO of one class.
package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;

public interface MoDataModifier {

    void setup(String moClassName, int fromMoRevision, int toMoRevision);

    void add(MoDataAction action);

    void execute(ConverterContext context) throws AueException;
}
