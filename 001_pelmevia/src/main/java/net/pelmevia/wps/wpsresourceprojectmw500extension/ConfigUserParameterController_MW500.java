/*
 * Configures the shared user-parameter editor for this device by fixing which columns,
 * decimal-digit modes, data types and units it offers. It also fixes the description length limit
 * and the charset. All choices are handed to the base constructor once, so every instance offers
 * exactly the same options. Instances are made only through createResourceLookup, which copies the
 * current resource reference into a new controller.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import java.nio.charset.Charset;
import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.COLUMN;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterController;

public class ConfigUserParameterController_MW500 extends ConfigUserParameterController {

    /**
     * Maximum description length handed to the base class. Whether it counts characters or encoded
     * bytes is decided there, and it is passed alongside the UTF-8 charset, so changing either
     * value may change which descriptions fit.
     */
    private static final int DESCRIPTION_TEXT_MAX_LENGTH = 21;

    /**
     * Returns a new controller on each call instead of this one. The new controller carries the
     * same resource reference, so the two share the resource but no editor state.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        ConfigUserParameterController_MW500 resourcePropertiesProvider = new ConfigUserParameterController_MW500();
        // Uses the inherited setResource, since this class does not override it. Without this call
        // the returned controller would have no resource.
        resourcePropertiesProvider.setResource(resource);
        return resourcePropertiesProvider;
    }

    /**
     * The constructor is private, so createResourceLookup is the only way this class itself
     * produces instances. It has no per-instance inputs; the only way to change what the editor
     * offers is to edit these lists.
     */
    private ConfigUserParameterController_MW500() {
        // Lists, in order: 14 columns; 8 decimal-digit modes (0 to 3 digits plus four engineer
        // units); only the BOOL, INT, UINT and WORD data types; and the unit list, which starts
        // with NONE. Anything left out of a list is not enabled for this device. "UTF8" is a
        // standard Java alias for UTF-8.
        super(
                /*columnsEnabled*/ Arrays.asList(
                        COLUMN.NAME,
                        COLUMN.FUNCTION,
                        COLUMN.DATATYPE,
                        COLUMN.MINIMUM,
                        COLUMN.MAXIMUM,
                        COLUMN.DEFAULT_VALUE,
                        COLUMN.RETENTIVE,
                        COLUMN.READ_ONLY,
                        COLUMN.DISPLAY_HMI,
                        COLUMN.UNIT,
                        COLUMN.DIGITS,
                        COLUMN.OPTIONS,
                        COLUMN.PASSWORD,
                        COLUMN.HEXADECIMAL),
                /*decimalDigitsEnabled*/ Arrays.asList(
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0,
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_1,
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_2,
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_3,
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_1,
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_2,
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_3,
                        USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_ENGINEER_UNIT_4),
                /*datatypesEnabled*/ Arrays.asList(
                        USER_PARAMETER_DATATYPE.BOOL,
                        USER_PARAMETER_DATATYPE.INT,
                        USER_PARAMETER_DATATYPE.UINT,
                        USER_PARAMETER_DATATYPE.WORD),
                /*unitOptionsEnabled*/ Arrays.asList(
                        USER_PARAMETERS_UNIT_OPTIONS.NONE,
                        USER_PARAMETERS_UNIT_OPTIONS.AMPERES,
                        USER_PARAMETERS_UNIT_OPTIONS.BARS,
                        USER_PARAMETERS_UNIT_OPTIONS.CELSIUS,
                        USER_PARAMETERS_UNIT_OPTIONS.CHEVAL_VAPEUR,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_HOUR,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_MIN,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_SEC,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_HOUR,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_MIN,
                        USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_SEC,
                        USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_1,
                        USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_2,
                        USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_3,
                        USER_PARAMETERS_UNIT_OPTIONS.ENGINEER_UNIT_4,
                        USER_PARAMETERS_UNIT_OPTIONS.FAHRENHEIT,
                        USER_PARAMETERS_UNIT_OPTIONS.FEET,
                        USER_PARAMETERS_UNIT_OPTIONS.FEET_HOUR,
                        USER_PARAMETERS_UNIT_OPTIONS.FEET_MIN,
                        USER_PARAMETERS_UNIT_OPTIONS.FEET_SEC,
                        USER_PARAMETERS_UNIT_OPTIONS.GALLONS,
                        USER_PARAMETERS_UNIT_OPTIONS.GALLONS_HOUR,
                        USER_PARAMETERS_UNIT_OPTIONS.GALLONS_MIN,
                        USER_PARAMETERS_UNIT_OPTIONS.GALLONS_SEC,
                        USER_PARAMETERS_UNIT_OPTIONS.HENRY,
                        USER_PARAMETERS_UNIT_OPTIONS.HERTZ,
                        USER_PARAMETERS_UNIT_OPTIONS.HORSEPOWER,
                        USER_PARAMETERS_UNIT_OPTIONS.HOUR,
                        USER_PARAMETERS_UNIT_OPTIONS.INCHES,
                        USER_PARAMETERS_UNIT_OPTIONS.KELVIN,
                        USER_PARAMETERS_UNIT_OPTIONS.KPA,
                        USER_PARAMETERS_UNIT_OPTIONS.KW,
                        USER_PARAMETERS_UNIT_OPTIONS.KWH,
                        USER_PARAMETERS_UNIT_OPTIONS.LITERS,
                        USER_PARAMETERS_UNIT_OPTIONS.LITERS_HOUR,
                        USER_PARAMETERS_UNIT_OPTIONS.LITERS_MIN,
                        USER_PARAMETERS_UNIT_OPTIONS.LITERS_SEC,
                        USER_PARAMETERS_UNIT_OPTIONS.MILIAMPERES,
                        USER_PARAMETERS_UNIT_OPTIONS.MCA,
                        USER_PARAMETERS_UNIT_OPTIONS.METERS,
                        USER_PARAMETERS_UNIT_OPTIONS.METERS_HOUR,
                        USER_PARAMETERS_UNIT_OPTIONS.METERS_MIN,
                        USER_PARAMETERS_UNIT_OPTIONS.METERS_SEC,
                        USER_PARAMETERS_UNIT_OPTIONS.MILIBARS,
                        USER_PARAMETERS_UNIT_OPTIONS.MILISECONDS,
                        USER_PARAMETERS_UNIT_OPTIONS.MINUTE,
                        USER_PARAMETERS_UNIT_OPTIONS.MPA,
                        USER_PARAMETERS_UNIT_OPTIONS.MWC,
                        USER_PARAMETERS_UNIT_OPTIONS.NEWTON,
                        USER_PARAMETERS_UNIT_OPTIONS.NEWTON_METERS,
                        USER_PARAMETERS_UNIT_OPTIONS.PA,
                        USER_PARAMETERS_UNIT_OPTIONS.PERCENT,
                        USER_PARAMETERS_UNIT_OPTIONS.PSI,
                        USER_PARAMETERS_UNIT_OPTIONS.RPM,
                        USER_PARAMETERS_UNIT_OPTIONS.SECONDS,
                        USER_PARAMETERS_UNIT_OPTIONS.VOLTS,
                        USER_PARAMETERS_UNIT_OPTIONS.WATT),
                /*descriptionTextMaxLength*/ DESCRIPTION_TEXT_MAX_LENGTH,
                Charset.forName("UTF8")
        );
    }
}
