package se.elnolia.cello.nex;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;

import se.elnolia.cello.nex.toolservices.Tool;

/**
 * The interface of the ParameterHandler class.
 */

public interface ConfigurationI {
    /**
     * information about from where the Nex is running.
     *
     * @return String with information about from where the Nex is running.
     */
    public String getTitle();

    /**
     * The name of the Node manager.
     *
     * @return String with the name of the Node manager.
     */
    public String getManagerName();

    /**
     * Image of a napkin or on error an error image.
     *
     * @return Image of a napkin or on error an error image.
     */

    public Image getIconImage();

    /**
     * String to be passed to tools with URL.
     */
    public String getIconToPassOn();

    /**
     * The NodeServices node abstraction tool.
     *
     * @return The NodeServices node abstraction tool.
     */
    public Tool getNodeServicesTool();

    /**
     * @param toolName
     *            name of the tool to be returned
     * @return the tool with given name.
     */
    public Tool getTool(String toolName);

    /**
     * @param toolName
     *            name of the tool to be returned
     * @return the alarm tool with the given name.
     */
    public Tool getAlarmTool(String toolName);

    /**
     * @param toolName
     *            name of the tool to be returned
     * @return the hypertool with the given name.
     */
    public Tool getHyperTool(String toolName);

    /**
     * @return all Tools.
     */
    public Collection<Tool> getTools();

    /**
     * @return all Alarm tools.
     */
    public Collection<Tool> getAlarmTools();

    /**
     * @return all Hyper tools.
     */
    public Collection<Tool> getHyperTools();

    /**
     * @return the EM Trace Log tool.
     */
    public Tool getEmTraceLogTool();

    /**
     * @return the Help tool.
     */
    public Tool getHelpTool();

    public Tool getSearchTool();

    /**
     * @return the MO Properties tool.
     */
    public Tool getMoPropTool();

    public Tool getAddTool();

    /**
     * @return the User Preferences tool.
     */
    public Tool getUserPreferencesTool();

    /**
     * The parameters used to start up.
     *
     * @return the parameters used to start up.
     */
    public Properties getProperties();

    /**
     * @return the xsd files with path.
     */
    public String getXsdFileName();

    /**
     * This method returns Properties with what Properties that might be used to
     * supersede Properties used to start up the Nex. Note that the Nex doesn't
     * hold on to these parameters to control it's functioning.
     *
     * @return Properties containing the superseded parameters.
     */
    public Properties getSupersedingProperties();

    /**
     * Whether the icons for CPP Views should be enabled.
     *
     * @return true if they should be enabled, otherwise false.
     */
    public boolean getCppViewsVisibility();

    /**
     * The URL of the View Repository.
     * @return URL of the View Repository
     */
    public URL getViewRepositoryRoot();

    /**
     * @return the URL pointing to the file with the repository's content.
     */
    public URL getViewListURL();

    /**
     * @return true if Nex should expand MO tree one level down when opening a
     *         new MO.
     */
    public boolean shouldCheckChildren();

    /**
     * Reads the paths which points to the location of Views to automatically
     * import at startup.
     * 
     * @return a collection of paths, either white spaces (' ') or semicolons
     *         (';') delimited
     */
    public Collection<String> readImportedViewPaths();

    /**
     * Stores the paths which points to the location of Views to automatically
     * import at next startup of the Nex.
     * 
     * @param paths
     *            new paths of Views to import at next Nex startup
     * @throws IOException
     *             if something goes wrong with file storage
     */
    public void storeImportedViewPaths(Collection<String> paths)
            throws IOException;

    boolean shouldStorePreferences();

    boolean shouldStoreImportedViewPaths();

    StateMoParams[] getStateMoParams();

    /**
     * Builds a URL for the given path on the node.
     */
    URL generateUrlToPathOnNode(String path);
}
