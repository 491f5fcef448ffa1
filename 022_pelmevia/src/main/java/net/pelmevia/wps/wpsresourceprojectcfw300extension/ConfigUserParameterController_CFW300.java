/*
 * Configures the shared user-parameter controller for this device by fixing the columns,
 * decimal-digit choices, datatypes and unit options it is given at construction. New instances
 * come from createResourceLookup, and each one carries over the current resource.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterController;

/**
 * Customizes ConfigUserParameterController only through its constructor arguments and
 * createResourceLookup; nothing else is overridden here.
 */
public class ConfigUserParameterController_CFW300 extends ConfigUserParameterController
{
    @Override
    public ResourceLookup createResourceLookup()
    {
        // The constructor is private, so code outside this class gets an instance only through
        // this method. The copy is built with the same four lists and is handed whatever
        // super.resource holds at the time, which may still be null if none was set.
        ConfigUserParameterController_CFW300 instance = new ConfigUserParameterController_CFW300();
        instance.setResource(super.resource);
        return instance;
    }

    // region Constructor
    @SuppressWarnings("OverridableMethodCallInConstructor")
    private ConfigUserParameterController_CFW300()
    {
        // Four lists go to the base constructor in this order: fourteen COLUMN values, five
        // decimal-digit choices, four datatypes (BOOL, INT, UINT, WORD) and nine unit options.
        // Arrays.asList makes each list fixed in size, so adding or removing entries later throws
        // UnsupportedOperationException; changes to the choices belong in this call.
        super(
            Arrays.asList(
                AbstractConfigUserParameter.COLUMN.NAME,
                AbstractConfigUserParameter.COLUMN.FUNCTION,
                AbstractConfigUserParameter.COLUMN.DATATYPE,
                AbstractConfigUserParameter.COLUMN.MINIMUM,
                AbstractConfigUserParameter.COLUMN.MAXIMUM,
                AbstractConfigUserParameter.COLUMN.DEFAULT_VALUE,
                AbstractConfigUserParameter.COLUMN.RETENTIVE,
                AbstractConfigUserParameter.COLUMN.READ_ONLY,
                AbstractConfigUserParameter.COLUMN.DISPLAY_HMI,
                AbstractConfigUserParameter.COLUMN.UNIT,
                AbstractConfigUserParameter.COLUMN.DIGITS,
                AbstractConfigUserParameter.COLUMN.OPTIONS,
                AbstractConfigUserParameter.COLUMN.PASSWORD,
                AbstractConfigUserParameter.COLUMN.HEXADECIMAL

            ),
            Arrays.asList(
                AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0,
                AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_1,
                AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_2,
                AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_3,
                AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_1
            ),
            Arrays.asList(
                AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.BOOL,
                AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.INT,
                AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.UINT,
                AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.WORD
            ),
            Arrays.asList(
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NONE,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.AMPERES,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.VOLTS,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HERTZ,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.SECONDS,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERCENT,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CELSIUS,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.RPM,
                AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_1
            )
        );
    }
    // endregion
}
