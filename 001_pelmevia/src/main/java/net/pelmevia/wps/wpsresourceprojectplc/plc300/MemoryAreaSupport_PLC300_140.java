/*
 * Adds the same RECIPE entry as the _130 class, but describes the file system with
 * FilesystemStructR3. Because that type is a covariant return of struct(), it is a
 * FilesystemStruct subtype. The _160 class builds on this one.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR3;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_PLC300_140 extends MemoryAreaSupport_PLC300 {

    private FilesystemStructR3 struct;

    public MemoryAreaSupport_PLC300_140() {
        getMapMemoryArea().put(AREAS.RECIPE, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.RECIPE.name(), (4 * 1024), 16, 0x79800, "recipe.bin", 10, 0, 180));
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC300_140 memoryArea = new MemoryAreaSupport_PLC300_140();
        memoryArea.setResource(resource);
        return memoryArea;
    }

    @Override
    public FilesystemStructR3 struct() {
        // Created once from the base address and kept in this class's own field.
        if (struct == null) { //lazy
            struct = new FilesystemStructR3(getBaseAddress());
        }
        return struct;
    }

}
