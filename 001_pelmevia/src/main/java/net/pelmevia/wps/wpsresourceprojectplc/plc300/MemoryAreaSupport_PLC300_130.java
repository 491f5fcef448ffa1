/*
 * Memory layout of the PLC300_130 variant: it keeps the base layout and adds a RECIPE area.
 * struct() builds a plain FilesystemStruct on the first call and caches it in this class's own
 * field.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_PLC300_130 extends MemoryAreaSupport_PLC300 {

    private FilesystemStruct struct;

    public MemoryAreaSupport_PLC300_130() {
        getMapMemoryArea().put(AREAS.RECIPE, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.RECIPE.name(), (4 * 1024), 16, 0x79800, "recipe.bin", 10, 0, 180));
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Overridden so the copy is a _130 with the RECIPE area, bound to the same resource.
        MemoryAreaSupport_PLC300_130 memoryArea = new MemoryAreaSupport_PLC300_130();
        memoryArea.setResource(resource);
        return memoryArea;
    }

    @Override
    public FilesystemStruct struct() {
        if (struct == null) { //lazy
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
