/*
 * Checks the rules under the containment view against a NodeServices connected once to localhost.
 * MoDeletor's deletion checks, MoClassResolver's lookups in the MIM model, and the keys
 * GuiViewPreferences writes to a preference store are all tested. The deletion test removes Slot=2
 * from the shared node, and the other tests in this class do not rely on that MO.
 */
package se.elnolia.cello.nex.viewservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.nex.gui.view.GuiViewPreferences;
import se.elnolia.cello.nex.viewservices.utils.MoClassResolver;
import se.elnolia.cello.nex.viewservices.utils.MoDeleteException;
import se.elnolia.cello.nex.viewservices.utils.MoDeletor;
import se.elnolia.cello.nex.viewservices.utils.UndefinedTypeException;

/** The rules that NEX's containment view rests on, on the sample node. */
class NexRulesTest {

    private static NodeServices nodeServices;

    @BeforeAll
    static void node() {
        nodeServices = new NodeServices();
        nodeServices.run("localhost", new Properties(), null, null);
    }

    @Test
    void moDeletorRefusesSystemCreatedMosAndMosWithUserCreatedChildren() throws Exception {
        // SwManagement=1 is refused as system created.
        MoDeleteException systemCreated = assertThrows(MoDeleteException.class,
                () -> new MoDeletor(nodeServices, "ManagedElement=1,SwManagement=1").preConditionCheck());
        assertTrue(systemCreated.getMessage().contains("system created"));
        // The LDN argument may list several MOs separated by ';'. Subrack is refused because of
        // its child Slot=1: the message names the child, and getLdn returns the refused Subrack
        // even though EthernetLink comes first.
        MoDeleteException withChildren = assertThrows(MoDeleteException.class, () -> new MoDeletor(nodeServices,
                "ManagedElement=1,TransportNetwork=1,EthernetLink=1;ManagedElement=1,Equipment=1,Subrack=1")
                .preConditionCheck());
        assertTrue(withChildren.getMessage().contains("ManagedElement=1,Equipment=1,Subrack=1,Slot=1"));
        assertEquals("ManagedElement=1,Equipment=1,Subrack=1", withChildren.getLdn());

        // Slot=2 passes the check. deleteAll then removes it from the node, so it no longer exists
        // there.
        MoDeletor deletor = new MoDeletor(nodeServices, "ManagedElement=1,Equipment=1,Subrack=1,Slot=2");
        assertTrue(deletor.preConditionCheck().contains("OK to delete selected MOs"));
        deletor.deleteAll();
        assertFalse(nodeServices.getNode().getCmService().getMo("ManagedElement=1,Equipment=1,Subrack=1,Slot=2")
                .exists());
    }

    @Test
    void moClassResolverResolvesNamesAndExpressionsFromTheMom() throws Exception {
        MimModel mim = nodeServices.getMimModel();
        // Names in re(...) are regular expressions over MOM class names. The children lookup for
        // Subrack yields only Slot. The lookup below Subrack matches lower-case patterns to
        // PlugInUnit and Slot, so the match ignores case. A plain name missing from the MOM throws
        // UndefinedTypeException.
        assertEquals(List.of("Slot", "PlugInUnit"), MoClassResolver.resolveMoClass(mim, "re(Slot|PlugInUnit)"));
        assertEquals(List.of("Slot"), MoClassResolver.resolveChildrenMoClasses(mim, "re(.*)", "Subrack"));
        assertEquals(List.of("PlugInUnit", "Slot"), MoClassResolver.resolveMoClassesBelow(mim, "re(slot|pluginunit)",
                "Subrack"));
        assertThrows(UndefinedTypeException.class, () -> MoClassResolver.resolveMoClass(mim, "Antenna"));
        // Attribute checks use the MOM class: Slot has userLabel but not productNumber.
        assertTrue(MoClassResolver.hasAttribute(mim, "Slot", "userLabel"));
        assertFalse(MoClassResolver.hasAttribute(mim, "Slot", "productNumber"));
    }

    @Test
    void viewPreferencesAreKeptUnderTheViewsKeys() {
        Map<String, String> stored = new HashMap<>();
        // A map-backed store, so the test can inspect the exact keys and values written.
        UserPreferencesI store = new UserPreferencesI() {
            public String getPreference(String key, String defaultValue) {
                return stored.getOrDefault(key, defaultValue);
            }

            public void setPreference(String key, String value) {
                stored.put(key, value);
            }

            public void removePreference(String key) {
                stored.remove(key);
            }
        };
        GuiViewPreferences preferences = new GuiViewPreferences("Hardware", store);
        preferences.updateShowLDNFlag(true);
        preferences.setUserColumnsPreference(List.of("userLabel", "operationalState"));
        preferences.setStandardAttributes(List.of("userLabel", "productNumber"));
        preferences.setColumnOrderPreference(List.of("productNumber", "userLabel"));
        preferences.setColumnWidthPreference(Map.of("userLabel", 120));

        // The show-LDN key carries no view name. The added-columns key is "cpp_nex_addedColumns_"
        // + view + "_", with each column followed by ';'.
        assertEquals("true", stored.get("cpp_nex_showLDN"));
        assertEquals("userLabel;operationalState;", stored.get("cpp_nex_addedColumns_Hardware_"));
        // The width key is "cpp_nex_columnwidth_" + "Hardware" + "productNumberuserLabel" +
        // "userLabel". The middle part matches the column order set just before, and the last part
        // is the column.
        assertEquals("120", stored.get("cpp_nex_columnwidth_HardwareproductNumberuserLabeluserLabel"));
        // A new instance over the same store reads back everything written, so the values live in
        // the store and not in the instance.
        GuiViewPreferences again = new GuiViewPreferences("Hardware", store);
        again.setStandardAttributes(List.of("productNumber", "userLabel"));
        assertTrue(again.getShowLDNFlag());
        assertEquals(List.of("userLabel", "operationalState"), List.copyOf(again.getUserAddedColumnPreference()));
        assertEquals(List.of("productNumber", "userLabel"), again.getColumnOrderPreference());
        assertEquals(120, again.getColumnWidthPreference(List.of("userLabel")).get("userLabel"));
    }
}
