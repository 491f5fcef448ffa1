/*
 * Sets up the PLC's memory layout: the constructor registers a SOURCE memory area and fixes the
 * total size, maximum address and header offset. setResource binds an instance to a resource's
 * properties and work folders, and createResourceLookup returns a new instance bound to the same
 * resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc1101extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_PLC1101 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;

    private FilesystemStruct struct;

    public MemoryAreaSupport_PLC1101() {
        this.getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.SOURCE, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.SOURCE.name(), 0, 0, 0, "source.bin", 10, 0, 100));
        this.setTotalSize(524288 - CANOPEN_AREA);
        // This must follow setTotalSize, since the maximum address is the base address plus the
        // total size just set.
        this.setMaxAddress(this.getBaseAddress() + this.getTotalSize());
        this.setHeaderOffset(0x18);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC1101 memoryAreaSupport = new MemoryAreaSupport_PLC1101();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // A null resource fails here with a NullPointerException.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public net.pelmevia.wps.wpscompiler.struct.FilesystemStruct struct() {
        // The struct is built once, from the base address at the first call, and is then reused.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
