package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS;

import org.junit.Test;

/**
 * Editing user parameters (job 57): the row editor is loaded from a row field by field (its
 * validation must not run before the decimal digits are chosen); once loaded, an edit in range is
 * valid and stored to the row (keeping its unit where the device offers none), a maximum beyond
 * what the datatype holds (65535 for an INT) is refused.
 */
public class ConfigUserParameterEditorTest {

    @Test
    public void rowIsLoadedEditedAndOutOfRangeMaximumIsRefused() {
        ConfigUserParameterModel.ConfigUserParametersRowModel row =
                new ConfigUserParameterModel.ConfigUserParametersRowModel.Builder("P1010", "P1010", "Line speed").build();
        ConfigUserParameterEditorController controller = new ConfigUserParameterEditorController();
        // Every field is filled in by load before validity is asked.
        controller.load(row, Arrays.asList(AbstractConfigUserParameter.COLUMN.values()),
                Arrays.asList(USER_PARAMETER_DECIMAL_DIGITS.values()), Arrays.asList(USER_PARAMETER_DATATYPE.values()),
                List.of(), // no unit column, as the servo drives
                List.of(AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS.values()), 20, 5, StandardCharsets.US_ASCII);

        // 1000 lies inside the INT range, so the editor is valid.
        controller.getComponent().setMaximum("1000");
        assertTrue(controller.isValid());
        controller.store(row);
        assertEquals("1000", row.getUserMaximum());
        // With an empty unit list the stored row gets the NONE unit.
        assertEquals(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NONE, row.getEnumUnit());

        // 65535 is beyond what an INT holds, so the same editor turns invalid.
        controller.getComponent().setMaximum("65535");
        assertFalse(controller.isValid());
    }
}
