/*
 * Configures user parameters for this device on top of the servo controller. It fixes the editable
 * columns, allows 0 to 4 decimal digits and the BOOL, INT, UINT and WORD data types, and passes an
 * empty fourth list. Every parameter it creates is forced to be retentive, writable and hidden
 * from the HMI.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.util.Arrays;
import java.util.Collections;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectservoextension.ConfigUserParameterController_SERVO;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

public class ConfigUserParameterController_SCA700 extends ConfigUserParameterController_SERVO {

    /**
     * Private, so instances come only from createResourceLookup, each bound to the resource of the
     * instance it was created from.
     */
    private ConfigUserParameterController_SCA700() {
        super(
                Arrays.asList(
                        AbstractConfigUserParameter.COLUMN.NAME,
                        AbstractConfigUserParameter.COLUMN.FUNCTION,
                        AbstractConfigUserParameter.COLUMN.DATATYPE,
                        AbstractConfigUserParameter.COLUMN.MINIMUM,
                        AbstractConfigUserParameter.COLUMN.MAXIMUM,
                        AbstractConfigUserParameter.COLUMN.DEFAULT_VALUE,
                        AbstractConfigUserParameter.COLUMN.READ_ONLY,
                        AbstractConfigUserParameter.COLUMN.RETENTIVE,
                        AbstractConfigUserParameter.COLUMN.DISPLAY_HMI,
                        AbstractConfigUserParameter.COLUMN.DIGITS,
                        AbstractConfigUserParameter.COLUMN.OPTIONS
                ),
                Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_1,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_2,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_3,
                        AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_4),
                Arrays.asList(
                        AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.BOOL,
                        AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.INT,
                        AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.UINT,
                        AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.WORD),
                Collections.emptyList()
        );
    }

    @Override
    public ResourceLookup createResourceLookup() {
        ConfigUserParameterController_SCA700 controller = new ConfigUserParameterController_SCA700();
        controller.setResource(resource);
        return controller;
    }
    
    @Override
    protected final ConfigUserParameter createUserParameter(ParamParameter pp) {
        ConfigUserParameter cup = super.createUserParameter(pp);
        cup.setDisplayHmi(Boolean.FALSE);
        cup.setRetentive(Boolean.TRUE);
        cup.setReadOnly(false);
        return cup;
    }
}
