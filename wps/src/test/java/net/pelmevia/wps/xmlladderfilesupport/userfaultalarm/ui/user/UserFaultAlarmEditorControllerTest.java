package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A user fault or alarm description may not be longer than the device's function size; on a
 * 24-character device it is shown on two lines of 12.
 */
public class UserFaultAlarmEditorControllerTest {

    @Test
    public void descriptionMustFitTheDisplay() {
        // A function size of 24 allows up to 24 characters, shown on two lines of 12.
        UserFaultAlarmEditorController controller = new UserFaultAlarmEditorController(24);

        // 19 characters fit; the text is split after 12 even mid-word: "PUMP OVERLOA" and "D
        // FAULT".
        controller.getComponent().setDescription("PUMP OVERLOAD FAULT");
        assertTrue(controller.isValid());
        assertEquals(Bundle.USER_FAULTALARM_FUNCTION_LENGTH1("PUMP OVERLOA")
                + "\n" + Bundle.USER_FAULTALARM_FUNCTION_LENGTH2("D FAULT"),
                controller.getComponent().getMessageLines());

        // This text is 29 characters, more than the 24 allowed.
        controller.getComponent().setDescription("PUMP OVERLOAD FAULT ON LINE 2");
        assertFalse("25 characters or more do not fit", controller.isValid());
    }
}
