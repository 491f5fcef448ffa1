/*
 * Adds a VARMAP area to the _160 layout. It does not override struct(), so it still uses the
 * FilesystemStructR4 built by the _160 class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_PLC300_170 extends MemoryAreaSupport_PLC300_160 {

    public MemoryAreaSupport_PLC300_170() {
        getMapMemoryArea().put(AREAS.VARMAP, new AbstractControllerMemoryArea.MemoryArea(this,AREAS.VARMAP.name(), (26 * 1000), 0, 0x79800, "varmap.bin", 12, 0, 170));
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC300_170 memoryArea = new MemoryAreaSupport_PLC300_170();
        memoryArea.setResource(resource);
        return memoryArea;
    }
    
}
