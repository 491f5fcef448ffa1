package net.pelmevia.wps.xmltagsandvariablesapi.model;

import static org.junit.Assert.assertEquals;

import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.junit.Test;

/**
 * In the variable table an array shows one row per element, with the element's own address:
 * BOOL elements pack eight to a byte from the array's bit, other elements follow each other by
 * their datatype width.
 */
public class VariableTreeModelTest {

    @Test
    public void arrayElementsGetTheirOwnAddresses() {
        // FLAGS starts at byte 10, bit 6: element 3 lies 6 + 3 = 9 bits on, so at byte 11, bit 1.
        VARIABLE bits = array("FLAGS", "BOOL", "10", "6", "12");
        // INT elements sit two bytes apart here and carry no bit: element 2 is at 20 + 2 × 2 = 24.
        VARIABLE words = array("SPEEDS", "INT", "20", "", "4");
        // No struct provider is given, since neither array is a struct instance.
        VariableTreeModel model = new VariableTreeModel(List.of(bits, words), null);

        assertEquals(12, model.getChildCount(bits));
        VARIABLE fourth = (VARIABLE) model.getChild(bits, 3);
        assertEquals("FLAGS[3]", fourth.getTag());
        assertEquals("11", fourth.getAddress());
        assertEquals("1", fourth.getBit());

        VARIABLE third = (VARIABLE) model.getChild(words, 2);
        assertEquals("SPEEDS[2]", third.getTag());
        assertEquals("24", third.getAddress());
        assertEquals("", third.getBit());
    }

    /** A struct instance's second member row can be asked for before the first. */
    @Test
    public void structMemberCanBeAskedForBeforeTheFirst() {
        VARIABLE ramp = array("RAMP1", "P_RAMP", "", "", "0");
        // An instance's rows come from the struct provider, not from its size, which is "0" here.
        ramp.setVarInstance(true);
        VariableTreeModel model = new VariableTreeModel(List.of(ramp), new LadderIecStructProvider() {
            @Override
            public IecStruct getInstanceIecStruct(String blockName) {
                return new net.pelmevia.wps.functionblocks.hardware.iopramp.IecStructImpl();
            }

            @Override
            public IecStruct getInstanceIecStructPublic(String blockName) {
                return getInstanceIecStruct(blockName);
            }
        });

        // Index 1 is asked for with no earlier call for index 0.
        assertEquals("RAMP1.Frequency", ((VARIABLE) model.getChild(ramp, 1)).getTag());
    }

    /**
     * Builds a GLOBAL %M variable with initial value "0" and empty text. The size is the element
     * count.
     */
    private static VARIABLE array(String tag, String datatype, String address, String bit, String size) {
        VARIABLE v = new VARIABLE();
        v.setTag(tag);
        v.setGroup("GLOBAL");
        v.setDatatype(datatype);
        v.setAddress(address);
        v.setBit(bit);
        v.setAt("%M");
        v.setSize(size);
        v.setInitialvalue("0");
        v.getVariableText().setText("");
        return v;
    }
}
