/*
 * Declares what tools get from their host: the configuration, search and hyper tool names, hyper
 * tool launching, node services, a preference service and notifications.
 */
package se.elnolia.cello.swe.service;

import java.util.List;
import java.util.Properties;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;

public interface SweToolServices {

    public Configuration getConfiguration();

    public String getMoSearchToolName();

    public List<String> getHyperToolNames();

    public List<String> getCvHyperToolNames();

    public List<String> getUpHyperToolNames();

    /**
     * Launching a hyper tool and getting node services can fail, and they report it as
     * StartFailureException.
     */
    public void startHyperTool(String HyperToolConfig, Properties aProps) throws StartFailureException;

    public NodeServices getNodeServices() throws StartFailureException;

    public UserPreferencesI getPreferenceService();

    public void sendEmNotification(String message, String type, Object userData, Object source);

}
