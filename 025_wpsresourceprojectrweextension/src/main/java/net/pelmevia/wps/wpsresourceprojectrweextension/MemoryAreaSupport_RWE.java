/*
 * Memory-area controller sized on construction and bound to a resource's properties and work
 * folders through setResource. createResourceLookup makes a new instance holding the same
 * resource, and struct builds one filesystem structure at the base address on demand.
 */
package net.pelmevia.wps.wpsresourceprojectrweextension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_RWE extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {


    protected Resource resource;
 
    public MemoryAreaSupport_RWE() {
         setTotalSize(0x80000 - CANOPEN_AREA);
         // Uses the total size set just above, so it must come after that call.
         setMaxAddress(getBaseAddress() + getTotalSize());
         setHeaderOffset(24);
    }


    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_RWE m = new MemoryAreaSupport_RWE();
        m.setResource(resource);
        return m;
    }

    public final void setResource(Resource r) {
        resource = r;
        // A null resource throws NullPointerException here, as both folders are read from it.
        this.memoryAreaFolder = resource.getResourcePropertiesFolder();
        this.workFolder = r.getResourceWorkFolder();
        
    }

    private FilesystemStruct struct;
    @Override
    public FilesystemStruct struct() {
        // Built on the first call and reused afterwards; the check is not synchronized.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
}
