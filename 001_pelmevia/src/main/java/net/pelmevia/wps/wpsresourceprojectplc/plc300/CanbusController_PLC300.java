/*
 * Provides a CanbusController fixed to WORD values from 0 to 65535 with a 54-entry table, and
 * creates new instances bound to a resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController;

public class CanbusController_PLC300 extends CanbusController implements ResourceLookup
{

    private CanbusController_PLC300()
    {
        setDataType("WORD", 0L, 65535L);
        setDWord(false);
        setTableSize(54);
    }

    @Override
    public ResourceLookup createResourceLookup()
    {
        // Builds a fresh controller instead of returning this one; the resource reference is
        // carried over.
        CanbusController_PLC300 controller = new CanbusController_PLC300();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }
}
