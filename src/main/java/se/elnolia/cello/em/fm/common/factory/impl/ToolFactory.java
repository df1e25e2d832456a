package se.elnolia.cello.em.fm.common.factory.impl;

import java.util.Properties;

import se.elnolia.cello.em.fm.alarmlist.config.impl.AlarmListConfiguration;
import se.elnolia.cello.em.fm.alarmlist.controller.impl.AlarmListController;
import se.elnolia.cello.em.fm.alarmlog.config.impl.AlarmLogConfiguration;
import se.elnolia.cello.em.fm.alarmlog.controller.impl.AlarmLogController;
import se.elnolia.cello.em.fm.availability.view.impl.AvailLogToolController;
import se.elnolia.cello.em.fm.common.config.ifc.Configuration;
import se.elnolia.cello.em.fm.common.config.ifc.LogConfiguration;
import se.elnolia.cello.em.fm.common.controller.ifc.ToolController;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.FmToolService;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.eventlog.config.impl.EventLogConfiguration;
import se.elnolia.cello.em.fm.eventlog.controller.impl.EventLogController;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * The Tool Factory creates ToolControllers for the specific fm log type.
 */
public enum ToolFactory {
    INSTANCE;

    /**
     * Creates a new tool controller for the given log type with the following parameters
     *
     * @param logType
     * @param properties - the properties used for the tool
     * @param launcher - Use the argument to get access to the controller of the launcher the tool has been launched from or command line version for test cases
     * @param launchable
     *
     * @return ToolController for the log type, or null if the log type is not recognized
     */
    public ToolController createToolController(FmType logType, Properties properties, LauncherInterface launcher, Launchable launchable) {
        ToolService toolService;
        ToolController controller;
        LogConfiguration logConfig;

        // A null logType throws NullPointerException here, while an unrecognized type returns
        // null. Every call builds a new service and a new controller.
        switch (logType) {
            case ALARM_LIST:
                // The alarm list takes a plain Configuration. The log types below take a
                // LogConfiguration, which is passed to both the service and the controller.
                Configuration config = new AlarmListConfiguration(properties);
                toolService = new FmToolService(launchable, launcher, config);
                controller = new AlarmListController(launchable, toolService);
                break;

            case ALARM_LOG:
                logConfig = new AlarmLogConfiguration(properties);
                toolService = new FmToolService(launchable, launcher, logConfig);
                controller = new AlarmLogController(launchable, toolService, logConfig);
                break;

            case EVENT:
                logConfig = new EventLogConfiguration(properties);
                toolService = new FmToolService(launchable, launcher, logConfig);
                controller = new EventLogController(launchable, toolService, logConfig);
                break;

            case AVAILABILITY:
                // The availability controller is built from the raw properties and the launcher.
                // No FmToolService is created in this branch.
                controller = new AvailLogToolController(properties, launcher, launchable);
                break;

            default:
                controller = null;
                break;
        }
        return controller;
    }
}
