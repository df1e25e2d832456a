/*
 * Runs three ManagedAreaConverterMopplet implementations and checks each one's name prefix,
 * product number and the revision reached when converting from R0. It also applies each
 * FirstChanges step to one set of MOs and captures what they log through a handler on TestAction's
 * logger. Finally it converts one E1Ttp from R1A to check that a reference is moved into
 * reservedBy.
 */
package se.elnolia.cello.pdhsdhtrans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.aueframework.converter.actions.TestAction;
import se.elnolia.cello.internaltransport.InternalTransportAueMopplet;
import se.elnolia.cello.managedelement.ManagedAreaConverterMopplet;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.usaal.UsaalAueMopplet;

/** The three converter mopplets, run through their own steps on the stand-in engine. */
class ConverterMoppletsTest {

    private static final String VC4_TTP = "ManagedElement=1,TransportNetwork=1,Vc4Ttp=1";

    @Test
    void eachMoppletNamesItsAreaAndRunsItsStepsFromR0() throws Exception {
        // The context holds no MOs, so only each mopplet's chain from R0 to its last revision is
        // exercised. The same context is reused for all three.
        ConverterContext context = new ConverterContext(new MoDataAccessor(new ArrayList<>()));
        assertConverts(new InternalTransportAueMopplet(), "INTTRANSPORT_AUECONVERTER", "CXC1721201", "R1A", context);
        // Unlike the other two, pdhsdhtrans reaches "CPP6.1 LSV22" rather than R1A.
        assertConverts(new PdhsdhtransAueMopplet(), "PDHSDHTRANS_AUECONVERTER", "CXC1721194", "CPP6.1 LSV22",
                context);
        assertConverts(new UsaalAueMopplet(), "USAAL_AUECONVERTER", "CXC1721280", "R1A", context);
    }

    @Test
    void firstChangesActOnEveryMoOfTheirClass() throws Exception {
        // ImaLink has no expected log line, so none of the three steps acts on it. SwitchModule
        // gets revision 3001, E1PhysPathTerm 3500 and UniSaalProfile 3300, with one line for each
        // MO of the class.
        List<MoDataWrapper> mos = List.of(new MoDataWrapper("SwitchModule", "SwitchModule=1"),
                new MoDataWrapper("SwitchModule", "SwitchModule=2"),
                new MoDataWrapper("E1PhysPathTerm", "E1PhysPathTerm=1"),
                new MoDataWrapper("UniSaalProfile", "UniSaalProfile=1"),
                new MoDataWrapper("ImaLink", "ImaLink=1"));
        ConverterContext context = new ConverterContext(new MoDataAccessor(mos));
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached to the logger named after TestAction and removed in finally, so
        // later tests do not feed this list.
        Logger log = Logger.getLogger(TestAction.class.getName());
        log.addHandler(handler);
        try {
            new se.elnolia.cello.internaltransport.FirstChanges().apply(context);
            new FirstChanges().apply(context);
            new se.elnolia.cello.usaal.FirstChanges().apply(context);
        } finally {
            log.removeHandler(handler);
        }
        // The expected order follows the order the steps run in, then the order of the MO list
        // within each step.
        assertEquals(List.of("Updating SwitchModule Mo revision 3001: SwitchModule=1",
                "Updating SwitchModule Mo revision 3001: SwitchModule=2",
                "Updating E1PhysPathTerm Mo revision 3500: E1PhysPathTerm=1",
                "Updating UniSaalProfile Mo revision 3300: UniSaalProfile=1"), logged);
    }

    @Test
    void secondPdhsdhStepMovesAReferenceToAnotherMoIntoReservedBy() throws Exception {
        MoDataWrapper e1Ttp = e1Ttp("E1Ttp=1", VC4_TTP);
        List<MoDataWrapper> mos = List.of(new MoDataWrapper("Vc4Ttp", VC4_TTP), e1Ttp);
        // From R1A the chain still ends at "CPP6.1 LSV22". Afterwards the Vc4Ttp LDN sits in
        // reservedBy and reservedByImaLink is empty.
        String reached = new PdhsdhtransAueMopplet().convert("R1A",
                new ConverterContext(new MoDataAccessor(mos)));
        assertEquals("CPP6.1 LSV22", reached);
        assertEquals(VC4_TTP, reference(e1Ttp, "reservedBy"));
        assertNull(reference(e1Ttp, "reservedByImaLink"));
    }

    private static void assertConverts(ManagedAreaConverterMopplet mopplet, String prefix, String product,
            String reached, ConverterContext context) throws Exception {
        assertEquals(prefix, mopplet.getConverterNamePrefix());
        assertEquals(product, mopplet.getMaProductNumber().toString());
        assertEquals(reached, mopplet.convert("R0", context));
    }

    /**
     * Builds an E1Ttp whose reservedByImaLink holds the given LDN and whose reservedBy starts as
     * null.
     */
    static MoDataWrapper e1Ttp(String ldn, String reservedByImaLink) {
        MoDataWrapper mo = new MoDataWrapper("E1Ttp", ldn);
        mo.registerPersistentAttr(new ReferenceAttribute("reservedByImaLink", reservedByImaLink, true));
        mo.registerPersistentAttr(new ReferenceAttribute("reservedBy", null, false));
        return mo;
    }

    /**
     * Casts the named attribute to ReferenceAttribute and returns its LDN, which is null when
     * nothing is referenced.
     */
    static String reference(MoDataWrapper mo, String name) {
        return ((ReferenceAttribute) mo.getAttribute(name)).getReferenceAsLDN();
    }
}
