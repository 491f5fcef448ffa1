/*
 * Supplies a CANopen bus controller for one resource. Each lookup copy comes from the private
 * constructor, which sets data type REAL over the range 0 to 0xFFFFFFFF, turns on double-word mode
 * and sets a table size of 20, and is then bound to this instance's resource.
 */
package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController;

public class CanbusController_WPM250 extends CanbusController implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        CanbusController_WPM250 controller = new CanbusController_WPM250();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    private CanbusController_WPM250() {
        setDataType("REAL", 0, 0xFFFFFFFFL);
        setDWord(true);
        setTableSize(20);
    }
}
