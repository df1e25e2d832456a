// Stand-in for the node's AUE framework TestAction: logs its message for each MO it is applied to.
package se.elnolia.cello.aueframework.converter.actions;

import java.util.logging.Logger;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

public class TestAction implements MoDataAction {

    private static final Logger LOG = Logger.getLogger(TestAction.class.getName());

    private final String message;

    public TestAction(String message) {
        this.message = message;
    }

    @Override
    public void perform(MoDataWrapper moDataWrapper, ConverterContext context, Coordinator coordinator) {
        LOG.info(message + ": " + moDataWrapper.getLdn());
    }
}
