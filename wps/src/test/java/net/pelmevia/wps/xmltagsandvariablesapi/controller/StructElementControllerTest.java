package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A structure member needs a valid name not used by another member of the same structure, and a
 * size that fits its datatype (1 to 254 characters for text, 0 to 255 elements otherwise).
 */
public class StructElementControllerTest {

    private static final String[] DATATYPES = {"BOOL", "INT", "STRING"};

    @Test
    public void memberNameMustBeValidAndUnique() {
        // getInstance may give both tests the same controller, so each test loads its own state
        // before checking.
        StructElementController controller = StructElementController.getInstance();
        // The last array holds the other members' names; a new name equal to one of them is
        // refused.
        controller.load(DATATYPES, "INT", new String[]{"LEVEL"});

        controller.getComponent().setElementName("");
        assertFalse("an empty name is refused", controller.isValid());
        controller.getComponent().setElementName("LEVEL");
        assertFalse("a name used by another member is refused", controller.isValid());
        controller.getComponent().setElementName("PRESSURE");
        assertTrue(controller.isValid());
    }

    @Test
    public void sizeMustFitTheDatatype() {
        StructElementController controller = StructElementController.getInstance();
        // Loaded as member NAME of size 0 with no other members, so only the size can make it
        // invalid.
        controller.load("NAME", 0, DATATYPES, "STRING", new String[0]);

        controller.getComponent().setElementSize("0");
        assertFalse("a text member needs at least one character", controller.isValid());
        controller.getComponent().setElementSize("254");
        assertTrue(controller.isValid());
        controller.getComponent().setElementSize("255");
        assertFalse("a text member holds at most 254 characters", controller.isValid());
        // The size stays 255: too long for text, but within an array's 0 to 255.
        controller.getComponent().setDatatype("INT");
        assertTrue("255 elements are allowed for an array", controller.isValid());
        controller.getComponent().setElementSize("256");
        assertFalse(controller.isValid());
    }
}
