/*
 * Configures the user-parameter editor for this device. The constructor passes the base controller
 * fixed lists: 13 table columns, decimal digits 0 to 3, ten integer and boolean data types, and 28
 * unit options. decimalDigits always keeps the parameter's own digit count. groupFilter applies a
 * read-only rule to two group ids and sends every other group to the base filter.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterController;

public class ConfigUserParameterController_SSW900 extends ConfigUserParameterController {

    @Override
    public ResourceLookup createResourceLookup() {
        // The constructor is private, so outside code gets instances only through this method,
        // each bound to this controller's resource.
        ConfigUserParameterController_SSW900 controller = new ConfigUserParameterController_SSW900();
        controller.setResource(resource);
        return controller;
    }

    private ConfigUserParameterController_SSW900() {
        // Argument order follows the base constructor: columns, decimal digit options, data types,
        // then units. The data types include no floating-point entry.
        super(Arrays.asList(AbstractConfigUserParameter.COLUMN.NAME, AbstractConfigUserParameter.COLUMN.FUNCTION, AbstractConfigUserParameter.COLUMN.DATATYPE,
                AbstractConfigUserParameter.COLUMN.MINIMUM, AbstractConfigUserParameter.COLUMN.MAXIMUM, AbstractConfigUserParameter.COLUMN.DEFAULT_VALUE,
                AbstractConfigUserParameter.COLUMN.MOTOR_STOPPED,
                AbstractConfigUserParameter.COLUMN.READ_ONLY,
                AbstractConfigUserParameter.COLUMN.DISPLAY_HMI, AbstractConfigUserParameter.COLUMN.UNIT, AbstractConfigUserParameter.COLUMN.DIGITS,
                AbstractConfigUserParameter.COLUMN.PASSWORD, AbstractConfigUserParameter.COLUMN.HELP
        ),
                Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0, AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_1,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_2, AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_3
                ),
                Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.BOOL, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.BYTE, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.USINT,
                        AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.SINT, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.WORD, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.UINT,
                        AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.INT, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.DWORD, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.UDINT,
                        AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.DINT
                ),
                Arrays.asList(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NONE, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.AMPERES, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.VOLTS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HERTZ, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.SECONDS, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERCENT,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KWH, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CELSIUS, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.RPM,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KW, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.OHM, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILIHENRY,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PPR, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILISECONDS, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.DEGREE,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KVA, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MINUTE, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PH,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MWH, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.VCC, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERC_VN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERC_IN, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERC_TN, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERC_PN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.X, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FAHRENHEIT, AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KVAR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILIAMPERES
                ));
    }

    @Override
    public int decimalDigits(int parameterDecimalDigits, int userParameterDecimalDigits) {
        // The user's setting is ignored: for example, parameter digits 2 and user digits 0 give 2.
        return parameterDecimalDigits;
    }

    /**
     * Method used for group filter.
     *
     * @param group - Group.
     * @param paramParameter - Parameter.
     * @param cup - ConfigUserParameter parameter.
     * @return - True or False.
     */
    @Override
    public boolean groupFilter(ParamGroup group, ParamParameter paramParameter, ConfigUserParameter cup) {
        boolean canFilter;

        // Group ids are matched as exact strings, so spacing matters: "[1,6,4]" would not match
        // the first id.
        boolean isSoftPlcStatusGroup = group.getGroupId().equals("[1, 6, 4]");
        boolean isSoftPlcCommandGroup = group.getGroupId().equals("[3, 11, 3]");

        // A user configuration's read-only flag overrides the parameter definition; with cup null,
        // the parameter's own flag is used.
        boolean isReadOnly = cup == null ? paramParameter.isReadOnly() : cup.isReadOnly();

        if (!isSoftPlcStatusGroup && !isSoftPlcCommandGroup) {
            // Groups other than the two special ids keep the base class behaviour unchanged.
            canFilter = super.groupFilter(group, paramParameter, cup);

        } else {
            // Returns true for read-only parameters in "[1, 6, 4]" and for writable parameters in
            // "[3, 11, 3]". For example, a read-only parameter in "[3, 11, 3]" gives false.
            canFilter = (isSoftPlcStatusGroup && isReadOnly) || (isSoftPlcCommandGroup && !isReadOnly);
        }

        return canFilter;
    }
}
