/*
 * Adds a LOG_EVENTS area to the _170 layout and re-puts INFO with new numbers. It moves struct()
 * to FilesystemStructR5, which must be a subtype of FilesystemStructR4 for the override to
 * compile.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_PLC300_230 extends MemoryAreaSupport_PLC300_170 {

    private FilesystemStructR5 struct;

    public MemoryAreaSupport_PLC300_230() {
        getMapMemoryArea().put(AREAS.LOG_EVENTS, new AbstractControllerMemoryArea.MemoryArea(this,AREAS.LOG_EVENTS.name(), 2000, 100, 0x79800, "logEvents.bin", 13, 0, 180));
        // Putting INFO again replaces the entry added by the _160 constructor, since this
        // constructor runs after it.
        getMapMemoryArea().put(AREAS.INFO, new AbstractControllerMemoryArea.MemoryArea(this,AREAS.INFO.name(), 256, 128, 1024, "info.bin", 11, 0, 200));
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC300_230 memoryArea = new MemoryAreaSupport_PLC300_230();
        memoryArea.setResource(resource);
        return memoryArea;
    }
    
    @Override
    public FilesystemStructR5 struct() {
        if (struct == null) { //lazy
            struct = new FilesystemStructR5(getBaseAddress());
        }
        return struct;
        
    }
    
}
