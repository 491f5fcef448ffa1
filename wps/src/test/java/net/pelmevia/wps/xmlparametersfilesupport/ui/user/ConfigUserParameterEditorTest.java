package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import static org.junit.Assert.assertFalse;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE;

import org.junit.Test;

/**
 * Editing user parameters (job 57): the row editor is filled field by field before it has a
 * datatype, which must not trigger its validation; once filled, a maximum beyond what the
 * datatype holds (65535 for an INT) makes the row invalid.
 */
public class ConfigUserParameterEditorTest {

    @Test
    public void maximumBeyondTheDatatypeIsRefused() {
        ConfigUserParameterEditorController controller = new ConfigUserParameterEditorController();
        ConfigUserParameterEditorPanel panel = controller.getComponent();
        panel.setFunction("Line speed");
        panel.setDatatypes(USER_PARAMETER_DATATYPE.values());
        panel.setMinimum("0");
        panel.setDefaultValue("0");
        panel.setMaximum("65535");
        panel.setDatatype(USER_PARAMETER_DATATYPE.INT);

        assertFalse(controller.isValid());
        assertFalse(controller.verifyValidity());
    }
}
