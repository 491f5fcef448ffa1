/*
 * Extends the _140 layout, keeping its RECIPE entry, with an INFO area stored in info.bin. It
 * switches struct() to FilesystemStructR4, which must be a subtype of FilesystemStructR3 to
 * override the _140 method.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR4;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_PLC300_160 extends MemoryAreaSupport_PLC300_140 {

    private FilesystemStructR4 struct;

    public MemoryAreaSupport_PLC300_160() {
        getMapMemoryArea().put(AREAS.INFO, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.INFO.name(), 128, 128, 1024, "info.bin", 11, 0, 200));
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy is built through the whole constructor chain, so it has the INFO entry as well
        // as the inherited areas.
        MemoryAreaSupport_PLC300_160 memoryArea = new MemoryAreaSupport_PLC300_160();
        memoryArea.setResource(resource);
        return memoryArea;
    }

    @Override
    public FilesystemStructR4 struct() {
        if (struct == null) { //lazy
            struct = new FilesystemStructR4(getBaseAddress());
        }
        return struct;
    }

}
