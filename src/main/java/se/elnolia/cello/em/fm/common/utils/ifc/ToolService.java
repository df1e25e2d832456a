package se.elnolia.cello.em.fm.common.utils.ifc;

import java.util.Collection;
import java.util.Properties;

import se.elnolia.cello.em.fm.common.config.ifc.Configuration;
import se.elnolia.cello.em.fm.common.config.ifc.PrintingService;
import se.elnolia.cello.emt.helpservice.HelpServiceI;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.security.launcher.ApplicationFileInterface;

/**
 * The services of the Element Manager that an FM tool uses.
 */
public interface ToolService {

    public Configuration getConfiguration();

    public NodeServices getNodeServices() throws Exception;

    public HelpServiceI getHelpService();

    public void displayAlexHelp(String doc, String section);

    public Collection<ApplicationFileInterface> getConfigurationFiles();

    public void launchTool(String configFile, String toolName, Properties props);

    public PrintingService getPrintingService();
}
