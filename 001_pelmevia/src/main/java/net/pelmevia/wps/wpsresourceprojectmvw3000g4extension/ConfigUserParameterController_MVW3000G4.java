/*
 * Adapts the default user-parameter controller for this device: every user parameter it creates is
 * set to the SAVE_ONLY modify option, and decimal places come from the user parameter alone.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.DefaultConfigUserParameterController;

public class ConfigUserParameterController_MVW3000G4 extends DefaultConfigUserParameterController {

    @Override
    public ResourceLookup createResourceLookup() {
        // Each call gives a new controller that shares only the resource with this one.
        ConfigUserParameterController_MVW3000G4 controller = new ConfigUserParameterController_MVW3000G4();
        controller.setResource(resource);
        return controller;
    }

    private ConfigUserParameterController_MVW3000G4() {
        super();
    }

    @Override
    protected final ConfigUserParameter createUserParameter(ParamParameter pp) {
        ConfigUserParameter cup = super.createUserParameter(pp);
        cup.setModifyOptions(AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS.SAVE_ONLY.name());
        return cup;
    }
    
    @Override
    public int decimalDigits(int parameterDecimalDigits, int userParameterDecimalDigits) {
        // The parameter's own digit count is ignored, so arguments (2, 0) give 0.
        return userParameterDecimalDigits;
    }
}
