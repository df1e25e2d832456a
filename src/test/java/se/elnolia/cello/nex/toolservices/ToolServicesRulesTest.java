/*
 * Builds a ToolServices from a fresh ToolRunner's host and launcher and a ParameterHandler loaded
 * from the bundled nexcfg.xml properties. The tests then check how startAnyTool finds a tool and
 * which properties the started tools receive. Each started tool is seen as a StandInTool in the
 * launcher's running applications. started() matches such a tool by its STANDIN_NAME and LDNs
 * properties.
 */
package se.elnolia.cello.nex.toolservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static se.elnolia.cello.testsupport.ToolRunner.waitFor;

import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.standin.StandInTool;
import se.elnolia.cello.nex.NEX;
import se.elnolia.cello.nex.ParameterHandler;
import se.elnolia.cello.testsupport.ToolRunner;

/** How ToolServices finds the tool a view task or menu names, and what it hands on. */
class ToolServicesRulesTest {

    private ToolRunner runner;
    private ToolServices toolServices;

    @BeforeEach
    void toolServices() throws Exception {
        runner = new ToolRunner();
        Properties props = new Properties();
        try (InputStream in = NEX.class.getResourceAsStream("/cello/emas/nexcfg.xml")) {
            props.loadFromXML(in);
        }
        // HOST and MANAGER_TITLE are set on top of the loaded configuration; MANAGER_TITLE is
        // checked later as the value every started tool must get.
        props.setProperty("HOST", "localhost");
        props.setProperty("MANAGER_TITLE", "Lab EM");
        toolServices = new ToolServices(new NEX(), runner.host, runner.launcher, new ParameterHandler(props));
    }

    @Test
    void startAnyToolLooksUpConfigurationsNamesAndFallbacks() throws Exception {
        // The test expects a tool to be found in four ways. A configuration resource path starts
        // Add MO, a plain name starts Search MO, "Containment View" starts another NEX, and "Add
        // MO" is also reached by name. An unknown name such as "Antenna Tilt" throws
        // StartFailureException.
        toolServices.startAnyTool("/cello/emas/moaddcfg.xml", props("LDNs", "A"), false);
        waitFor("the tool by its configuration", () -> started("Add MO", "A"));
        toolServices.startAnyTool("Search MO", props("LDNs", "B"), false);
        waitFor("the tool by its name", () -> started("Search MO", "B"));
        toolServices.startAnyTool("Containment View", props("LDNs", "ManagedElement=1"), false);
        waitFor("the hyper tool", () -> runner.launcher.getRunningApplications().stream()
                .anyMatch(a -> a instanceof NEX));
        toolServices.startAnyTool("Add MO", props("LDNs", "C"), false);
        waitFor("the fallback tool", () -> started("Add MO", "C"));
        assertThrows(StartFailureException.class, () -> toolServices.startAnyTool("Antenna Tilt", new Properties(),
                false));
    }

    @Test
    void everyStartedToolGetsTheSupersedingProperties() throws Exception {
        toolServices.startMoPropsTool(props("LDNs", "D"));
        waitFor("MO Properties", () -> started("MO Properties", "D"));
        StandInTool tool = (StandInTool) runner.launcher.getRunningApplications().iterator().next();
        assertEquals("Lab EM", tool.getProperties().getProperty("MANAGER_TITLE"));
    }

    private static Properties props(String key, String value) {
        Properties props = new Properties();
        props.setProperty(key, value);
        return props;
    }

    /**
     * Scans running StandInTool instances for one whose STANDIN_NAME equals tool and whose LDNs
     * equal ldns exactly.
     */
    private boolean started(String tool, String ldns) {
        return runner.launcher.getRunningApplications().stream().filter(a -> a instanceof StandInTool)
                .map(a -> ((StandInTool) a).getProperties())
                .anyMatch(p -> tool.equals(p.getProperty("STANDIN_NAME")) && ldns.equals(p.getProperty("LDNs")));
    }
}
