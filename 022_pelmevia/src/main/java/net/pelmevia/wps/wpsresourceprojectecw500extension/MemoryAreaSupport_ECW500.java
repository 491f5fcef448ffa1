/*
 * Describes a controller memory layout: the constructor registers one SOURCE area and sizes the
 * address space, setResource points the inherited folders at the resource's properties and work
 * folders, and struct lazily builds a filesystem structure from the base address.
 */
package net.pelmevia.wps.wpsresourceprojectecw500extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_ECW500 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_ECW500() {
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.SOURCE,
                new MemoryArea(this, AbstractControllerMemoryArea.AREAS.SOURCE.name(), 0, 0, 0, "source.bin", 10, 0, 100));
        // Total size is 524288 minus the inherited CANOPEN_AREA; it must be set before the maximum
        // address, which is computed from it.
        setTotalSize(524288 - CANOPEN_AREA);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_ECW500 memoryAreaSupport = new MemoryAreaSupport_ECW500();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // Built once on first call, so later base-address changes do not reach it.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
}
