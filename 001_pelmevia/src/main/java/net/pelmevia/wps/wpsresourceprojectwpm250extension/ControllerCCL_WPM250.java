package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlcanopenfilesupport.ControllerCCL;

/**
 * The derating (.xcs) controller bound to a WPM250 resource, which the derating file's open
 * support looks up in the resource lookup.
 */
public class ControllerCCL_WPM250 extends ControllerCCL implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance carrying this resource, so no table or file is shared between resources.
        ControllerCCL_WPM250 controller = new ControllerCCL_WPM250();
        controller.setResource(resource);
        return controller;
    }

    /**
     * createResourceLookup binds each new controller through this method, so it must keep the
     * given resource.
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
