/*
 * Adapts the default user-parameter controller for the CFW900. Each user parameter it creates gets
 * only the save-only modify option, and decimal digits come from the user parameter alone. Loading
 * first reads the device's config_user_base, marks every parameter retentive when no retentive
 * column was read, and then runs the default load.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.DefaultConfigUserParameterController;

import org.openide.filesystems.FileObject;

public class ConfigUserParameterController_CFW900 extends DefaultConfigUserParameterController {

    public ResourceLookup createResourceLookup() {
        ConfigUserParameterController_CFW900 controller = new ConfigUserParameterController_CFW900();
        controller.setResource(resource);
        return controller;
    }
    
    /**
     * Private, so instances come only from createResourceLookup, which binds the new controller to
     * this one's resource.
     */
    private ConfigUserParameterController_CFW900() {
    }
    
    @Override
    protected final ConfigUserParameter createUserParameter(ParamParameter pp) {
        ConfigUserParameter cup = super.createUserParameter(pp);
        cup.setModifyOptions(AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS.SAVE_ONLY.name());
        return cup;
    }
    
    /**
     * The parameter's own digit count is ignored; with 2 for the parameter and 3 for the user
     * parameter it returns 3.
     */
    public int decimalDigits(int parameterDecimalDigits, int userParameterDecimalDigits) {
        return userParameterDecimalDigits;
    }

    @Override
    public void load() {
        ResourceProperties prop = resource.getProperties();
        // The base location depends on the device name and version in the resource properties, so
        // a different device or version reads a different base.
        FileObject configUserBase = EqmtInfo.getFinalPath(prop.getDeviceName(), prop.getDeviceVersion(), null, null, null, true).getFileObject("config_user_base");
        load(configUserBase);
        
        // without a retentive column every user parameter is retentive
        if (!columns.contains(AbstractConfigUserParameter.COLUMN.RETENTIVE)) {
            for (ConfigUserParameter cup : getConfigUserParameters().getConfigUserParameter()) {
                cup.setRetentive(true);
            }
        }
        
        // The default load runs only after the base has been read and the retentive flags filled
        // in.
        super.load();
        
    }
    
    
}
