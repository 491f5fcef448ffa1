/*
 * CAN bus controller for the CVW250 that keeps the behaviour of CanbusController_V2 and only
 * changes its setup: a REAL data type range, DWord mode and a table size of 20.
 * createResourceLookup yields a new controller bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectcvw250extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController_V2;

public class CanbusController_CVW250 extends CanbusController_V2 implements ResourceLookup {
    
    @Override
    public ResourceLookup createResourceLookup() {
        CanbusController_CVW250 controller = new CanbusController_CVW250();
        controller.setResource(this.resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Private, so within this file new instances come only from createResourceLookup.
     */
    private CanbusController_CVW250() {
        super();
        // The range 0 to 4294967295 is the full unsigned 32-bit range.
        setDataType("REAL", 0L, 4294967295L);
        setDWord(true);
        setTableSize(20);
    }
    
}
