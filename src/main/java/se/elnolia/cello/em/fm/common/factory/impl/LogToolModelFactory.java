package se.elnolia.cello.em.fm.common.factory.impl;

import se.elnolia.cello.em.fm.availability.model.impl.AvailabilityTableModel;
import se.elnolia.cello.em.fm.common.model.ifc.LogTableModel;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;

/**
 * The log tool model factory is responsible for creating models based on log type.
 *
 */
public enum LogToolModelFactory {
    INSTANCE;

    /**
     * Creates a new log tool model. Creates a new AvailabilityTableModel if log type equals AVAILABILITY,
     * otherwise an IllegalArgumentException is thrown.
     *
     * @param logType
     * @return new LogToolModel
     *
     */
    public LogTableModel createLogToolModel(FmType logType) {
        LogTableModel model = null;
        // Only AVAILABILITY yields a model and any other type throws. A null type throws
        // NullPointerException from the switch itself.
        switch (logType) {
        case AVAILABILITY:
            model = new AvailabilityTableModel();
            break;
        default:
            throw new IllegalArgumentException("Model not created due to log type \"" + logType + "\" not recognized.");
        }
        return model;
    }
}
