/*
 * Checks the repair action on E1Ttp MOs. A reservedByImaLink reference to an existing MO that is
 * not an ImaLink moves into reservedBy. A reference to an MO that does not exist is cleared. A
 * reference to an ImaLink, an empty reference, and an MO of another class are left as they are.
 * Each test adds its MO to a list that already holds one ImaLink and one Vc4Ttp, runs the action
 * with a context that reads that list, and counts the MO's write transactions to see how many
 * writes were made.
 */
package se.elnolia.cello.pdhsdhtrans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.pdhsdhtrans.ConverterMoppletsTest.e1Ttp;
import static se.elnolia.cello.pdhsdhtrans.ConverterMoppletsTest.reference;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.transaction.Coordinator;

class RepairE1TtpActionTest {

    private static final String IMA_LINK = "ImaLink=1";
    private static final String VC4_TTP = "Vc4Ttp=1";

    /**
     * The list is a mutable copy because each repair appends the MO under test; as an instance
     * field it starts again with only the two fixed MOs for every test.
     */
    private final List<MoDataWrapper> mos = new ArrayList<>(
            List.of(new MoDataWrapper("ImaLink", IMA_LINK), new MoDataWrapper("Vc4Ttp", VC4_TTP)));
    /**
     * Going by the tests, the first name is the attribute that is repaired and the second is the
     * attribute a misplaced reference moves into.
     */
    private final RepairE1TtpAction action = new RepairE1TtpAction("reservedByImaLink", "reservedBy");

    /**
     * Adds the MO before performing, so the accessor can look up the MO itself as well as the two
     * fixed MOs; returns the same MO so assertions can follow directly.
     */
    private MoDataWrapper repair(MoDataWrapper mo) throws Exception {
        mos.add(mo);
        action.perform(mo, new ConverterContext(new MoDataAccessor(mos)), new Coordinator());
        return mo;
    }

    @Test
    void referenceToAnMoThatIsNoImaLinkMovesIntoReservedBy() throws Exception {
        MoDataWrapper mo = repair(e1Ttp("E1Ttp=1", VC4_TTP));
        assertEquals(VC4_TTP, reference(mo, "reservedBy"));
        assertNull(reference(mo, "reservedByImaLink"));
        // The emptied attribute keeps its notifier flag.
        assertTrue(((ReferenceAttribute) mo.getAttribute("reservedByImaLink")).isAVCNotifier());
        // Two writes: one clears reservedByImaLink and one sets reservedBy.
        assertEquals(2, mo.getWriteTransactions());
    }

    @Test
    void referenceToNoMoIsCleared() throws Exception {
        // E1Ttp=99 is not in the list, so the reference points to no MO; the single write clears
        // it and reservedBy stays empty.
        MoDataWrapper mo = repair(e1Ttp("E1Ttp=2", "E1Ttp=99"));
        assertNull(reference(mo, "reservedByImaLink"));
        assertNull(reference(mo, "reservedBy"));
        assertEquals(1, mo.getWriteTransactions());
    }

    @Test
    void referenceToAnImaLinkOrToNothingStays() throws Exception {
        MoDataWrapper toImaLink = repair(e1Ttp("E1Ttp=3", IMA_LINK));
        MoDataWrapper toNothing = repair(e1Ttp("E1Ttp=4", null));
        assertEquals(IMA_LINK, reference(toImaLink, "reservedByImaLink"));
        assertNull(reference(toImaLink, "reservedBy"));
        assertNull(reference(toNothing, "reservedByImaLink"));
        // A sum of zero shows that neither MO was written at all.
        assertEquals(0, toImaLink.getWriteTransactions() + toNothing.getWriteTransactions());
    }

    @Test
    void moOfAnotherClassIsLeftAlone() throws Exception {
        // The attributes carry the same names as on an E1Ttp, so only the class name "T1Ttp"
        // decides that the action skips this MO.
        MoDataWrapper mo = new MoDataWrapper("T1Ttp", "T1Ttp=1");
        mo.registerPersistentAttr(new ReferenceAttribute("reservedByImaLink", VC4_TTP, true));
        mo.registerPersistentAttr(new ReferenceAttribute("reservedBy", null, false));
        repair(mo);
        assertEquals(VC4_TTP, reference(mo, "reservedByImaLink"));
        assertEquals(0, mo.getWriteTransactions());
    }
}
