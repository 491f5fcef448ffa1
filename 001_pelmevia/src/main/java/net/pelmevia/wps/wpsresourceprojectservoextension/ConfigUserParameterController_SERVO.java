/*
 * Sets up the user-parameter table editor for this device family. The private constructor fixes
 * which columns, decimal-digit choices and datatypes the superclass controller offers, and it
 * passes no unit options. createResourceLookup hands out fresh copies bound to the same resource,
 * and decimalDigits decides which of two digit counts is used.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterController;

public class ConfigUserParameterController_SERVO extends ConfigUserParameterController {

    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup gets its own controller built through the private constructor, so it carries
        // the same fixed lists; only the resource reference is copied over.
        ConfigUserParameterController_SERVO xmlController = new ConfigUserParameterController_SERVO();
        xmlController.setResource(resource);
        return xmlController;
    }
    
    /**
     * Ten columns, digit choices 0 through 4 and four datatypes are passed in; the empty unit list
     * leaves no unit options.
     */
    private ConfigUserParameterController_SERVO() {
        this(Arrays.asList(AbstractConfigUserParameter.COLUMN.NAME, AbstractConfigUserParameter.COLUMN.FUNCTION, AbstractConfigUserParameter.COLUMN.DATATYPE, AbstractConfigUserParameter.COLUMN.MINIMUM, AbstractConfigUserParameter.COLUMN.MAXIMUM, 
                AbstractConfigUserParameter.COLUMN.READ_ONLY, AbstractConfigUserParameter.COLUMN.DISPLAY_HMI, AbstractConfigUserParameter.COLUMN.DIGITS, AbstractConfigUserParameter.COLUMN.OPTIONS, AbstractConfigUserParameter.COLUMN.PASSWORD),
                Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0, AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_1,
                    AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_2, AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_3,
                    AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_4),
                Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.BOOL, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.INT,
                    AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.UINT, AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.WORD),
                Collections.emptyList());
    }

    protected ConfigUserParameterController_SERVO(List<AbstractConfigUserParameter.COLUMN> columns, List<AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS> decimalDigits, List<AbstractConfigUserParameter.USER_PARAMETER_DATATYPE> datatypes, List<AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS> units) {
        super(columns, decimalDigits, datatypes, units);
    }

    @Override
    public int decimalDigits(int paramDecimalDigits, int userParameterDecimalDigits) {
        // The parameter's own count is used only when it is exactly 4; otherwise the user
        // parameter's count is used. For example, (4, 2) gives 4 and (1, 3) gives 3.
        return paramDecimalDigits != 4 ? userParameterDecimalDigits : paramDecimalDigits;
    }
}
