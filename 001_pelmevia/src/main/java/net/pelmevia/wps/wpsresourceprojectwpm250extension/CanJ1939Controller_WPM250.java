/*
 * Supplies a J1939 CAN controller for one resource. Each lookup copy comes from the private
 * constructor, which sets data type REAL over the range 0 to 0xFFFFFFFF and a table size of 5, and
 * is then bound to this instance's resource.
 */
package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlcanopenfilesupport.CanJ1939Controller;

public class CanJ1939Controller_WPM250 extends CanJ1939Controller implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy gets the prototype's resource, which may still be null if setResource was never
        // called.
        CanJ1939Controller_WPM250 controller = new CanJ1939Controller_WPM250();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    private CanJ1939Controller_WPM250() {
        setDataType("REAL", 0, 0xFFFFFFFFL);
        setTableSize(5);
    }
}
