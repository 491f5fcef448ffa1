package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion.VALIDITY_OUTPUT;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterRegistry.ParameterValue;

import org.junit.Test;
import org.openide.filesystems.FileUtil;

/**
 * Editing a parameter file: a user value typed into the parameter table is checked
 * against the limits of the device's parameter description; one outside them is refused with a
 * message (the messages live in the xmleqmtapi bundle), one inside them is accepted.
 */
public class ParameterValueLimitsTest {

    @Test
    public void userValueIsCheckedAgainstTheCatalogueLimits() {
        // P400 from the CFW500 firmware 1.00 catalogue; orElseThrow fails the test if the
        // catalogue has no P400.
        ParamParameter p400 = ParametersDataUtils.getParameters(FileUtil.getConfigFile("Device/CFW500/Firmware/1.00/parameter"))
                .getParamParameter().stream().filter(p -> p.getParameterId().equals("P400")).findFirst().orElseThrow();
        GroupNodeModel.RowModel row = new GroupNodeModel.RowModel.Builder(p400.getParameterName(), p400.getParameterName(),
                p400.getParameterId(), "G1", p400.getVariableName(), "", p400.getModbusAddress(), "Motor rated voltage",
                p400.getMinimum(), p400.getMaximum(), p400.getFactorySetting(), p400.getUnit(), p400.getDatatype(),
                new ParameterValue("P400", "P400"), new ParameterValue("P400", "P400"), true)
                .decimalDigits(p400.getDecimalDigits()).decimalBase(10).build();

        // 440000 is above P400's catalogue maximum.
        assertEquals(VALIDITY_OUTPUT.UPPER_LIMIT, row.checkValidity("440000"));
        // The refusal carries a message, and its text comes from the xmleqmtapi bundle.
        assertFalse(VALIDITY_OUTPUT.UPPER_LIMIT.getText().isEmpty());
        // 400 lies within P400's limits.
        assertEquals(VALIDITY_OUTPUT.OK, row.checkValidity("400"));
    }
}
