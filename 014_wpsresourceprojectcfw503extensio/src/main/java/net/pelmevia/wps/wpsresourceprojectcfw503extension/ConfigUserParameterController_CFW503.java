/*
 * Configures the shared user-parameter editor for the CFW503. It hands the base controller fixed
 * choices: which table columns appear, which decimal-digit formats, data types and units a
 * parameter may take, a description length limit and the charset for descriptions. The class is
 * registered in the lookup as a ResourceLookup, and createResourceLookup makes a fresh controller
 * bound to the current resource. Everything beyond these settings and that factory method is
 * inherited from ConfigUserParameterController.
 */
package net.pelmevia.wps.wpsresourceprojectcfw503extension;

import java.nio.charset.Charset;
import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterController;

import org.openide.util.lookup.ServiceProvider;

/**
 * User-parameter editor for the CFW503, found through the lookup; instances come from the lookup
 * or createResourceLookup.
 */
@ServiceProvider(service = ResourceLookup.class)
public class ConfigUserParameterController_CFW503 extends ConfigUserParameterController {

    /**
     * Description limit handed to the base controller together with the UTF-8 charset. How the
     * limit is counted and enforced is decided there, so changing this number changes the allowed
     * description length for this device.
     */
    private static final int DESCRIPTION_TEXT_MAX_LENGTH = 21;

    /**
     * Returns a new controller rather than this one, so each caller gets its own instance. The
     * no-arg constructor builds the same option sets each time, so every copy offers identical
     * columns, digits, types and units.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        ConfigUserParameterController_CFW503 controller = new ConfigUserParameterController_CFW503();
        // Copies the inherited resource reference, so the new controller works on the same
        // resource as this one. If none was set, the copy holds the same unset value.
        controller.setResource(resource);
        return controller;

    }

    /**
     * Public no-arg constructor, needed both by the ServiceProvider registration, which
     * instantiates the class, and by createResourceLookup.
     */
    public ConfigUserParameterController_CFW503() {
        // Arguments in order: first the fourteen table columns from NAME to HEXADECIMAL, then
        // eight decimal-digit formats (0 to 3 digits, then engineering units 1 to 4). Next come
        // the four data types BOOL, INT, UINT and WORD, and the unit list starting with NONE and
        // including engineering units 1 to 4. Last are the description limit and the UTF-8
        // charset, found by its UTF8 alias. Each list is a fixed-size Arrays.asList view built
        // here.
        super(Arrays.asList(AbstractConfigUserParameter.COLUMN.NAME,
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
                Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_1,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_2,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_3,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_1,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_2,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_3,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_4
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
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.BARS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CELSIUS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CHEVAL_VAPEUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_HOUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_MIN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_SEC,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_HOUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_MIN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_SEC,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_1,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_2,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_3,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_4,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FAHRENHEIT,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET_HOUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET_MIN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET_SEC,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS_HOUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS_MIN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS_SEC,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HENRY,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HERTZ,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HORSEPOWER,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HOUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.INCHES,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KELVIN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KPA,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KW,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KWH,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS_HOUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS_MIN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS_SEC,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILIAMPERES,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MCA,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS_HOUR,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS_MIN,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS_SEC,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILIBARS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILISECONDS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MINUTE,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MPA,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MWC,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NEWTON,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NEWTON_METERS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PA,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERCENT,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PSI,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.RPM,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.SECONDS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.VOLTS,
                        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.WATT), DESCRIPTION_TEXT_MAX_LENGTH, Charset.forName("UTF8"));

    }
}
