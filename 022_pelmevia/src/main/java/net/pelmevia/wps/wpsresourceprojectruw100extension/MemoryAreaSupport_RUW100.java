/*
 * Gives the RUW100 resource its memory layout by registering five named memory areas in the map
 * inherited from AbstractControllerMemoryArea, then setting total size, maximum address and header
 * offset. setResource binds an instance to a Resource and takes the properties and work folders
 * from it. createResourceLookup makes a fresh instance bound to the same resource. struct() lazily
 * builds one FilesystemStruct per instance from the base address.
 */
package net.pelmevia.wps.wpsresourceprojectruw100extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_RUW100 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    
    private FilesystemStruct struct;
    
    public MemoryAreaSupport_RUW100() {
        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(this, AREAS.SOURCE.name(), 0xFFFF, 0xFFFF, 0xFFFF, "source.bin", 10, 0, 100));
        getMapMemoryArea().put(AREAS.VARMAP, new MemoryArea(this, AREAS.VARMAP.name(), 0x3FF0, 0x3FF0, 0x3FF0, "varmap.bin", 9, 0, 200));
        getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(this, AREAS.LADDER.name(), 0x3FF0, 0x3FF0, 0x3FF0, "ladder.bin", 3, 0x1000000, 600));
        getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(this, AREAS.VOLATILE.name(), 0x1000, 0x1000, 0x1000, "volatile.bin", 3, 0x1000000, 700));
        getMapMemoryArea().put(AREAS.RETAIN, new MemoryArea(this, AREAS.RETAIN.name(), 0x100, 0x100, 0x100, "retain.bin", 3, 0x2000000, 800));
        
        setTotalSize(Integer.MAX_VALUE);
        // The maximum address is derived from the base address and the total size, so it must be
        // set after setTotalSize.
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }
    
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_RUW100 memoryAreaSupport = new MemoryAreaSupport_RUW100();
        // The new instance receives this instance's resource, so setResource must have been called
        // here first; setResource dereferences its argument at once.
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
        // Fills the inherited memoryAreaFolder and workFolder fields, so these stay unset until a
        // resource is bound.
        this.memoryAreaFolder = resource.getResourcePropertiesFolder();
        this.workFolder = resource.getResourceWorkFolder();
    }
    
    @Override
    public FilesystemStruct struct() {
        // Created on the first call and cached afterwards, so the base address is read only once
        // per instance.
        if(struct == null)
            struct = new FilesystemStruct(getBaseAddress());
        return struct;
    }    
}
