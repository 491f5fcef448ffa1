/*
 * Sets up a CANopen bus controller for one resource by fixing the data type, its range,
 * double-word mode and table size at construction. New instances are made only through
 * createResourceLookup, which hands each one the creator's resource.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController_V2;

public class CanbusController_CVW800S extends CanbusController_V2 implements ResourceLookup {

    
    public ResourceLookup createResourceLookup() {
        CanbusController_CVW800S controller = new CanbusController_CVW800S();
        controller.setResource(resource);
        return controller;
    }
    
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    /**
     * Settings made here apply to every instance, since the private constructor is the only way to
     * create one.
     */
    private CanbusController_CVW800S() {
        super();
        setDataType("REAL", 0L, 4294967295L);
        setDWord(true);
        setTableSize(20);
    }
}
