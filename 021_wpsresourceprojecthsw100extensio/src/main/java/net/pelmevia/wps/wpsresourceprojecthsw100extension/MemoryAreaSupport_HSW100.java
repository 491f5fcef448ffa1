/*
 * HSW100 memory area: the constructor fixes its size, address limit and header offset, setResource
 * points it at a resource's folders, and struct lazily builds the filesystem layout.
 */
package net.pelmevia.wps.wpsresourceprojecthsw100extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_HSW100 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {
    protected Resource resource;
    private FilesystemStruct struct;
            
    public MemoryAreaSupport_HSW100() {
        // 524288 bytes less the inherited CANOPEN_AREA; this must come before setMaxAddress, which
        // adds this size to the base address.
        setTotalSize(512*1024-CANOPEN_AREA);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_HSW100 memoryAreaSupport = new MemoryAreaSupport_HSW100();
        memoryAreaSupport.setResource(resource);        
        return memoryAreaSupport;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
        // A null resource throws NullPointerException here, including when it comes through
        // createResourceLookup.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // Built once from the base address at the first call, then reused.
        if(struct == null)
            struct = new FilesystemStruct(getBaseAddress());
        return struct;
    }
}
