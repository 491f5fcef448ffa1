/*
 * Sets up the CFW-11RB memory map. It holds one SOURCE area written to "source.bin", and its size
 * and limits are set in the constructor. Binding a resource sets the properties and work folders,
 * and the filesystem structure is built lazily from the base address.
 */
package net.pelmevia.wps.wpsresourceprojectcfw11rbextension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_CFW11_RB extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_CFW11_RB() {

        super.getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.SOURCE, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.SOURCE.name(), 0, 0, 0, "source.bin", 10, 0, 100));

        // The total is 512 KiB (524288 bytes) minus CANOPEN_AREA. It must be set before the max
        // address, which is computed from it.
        setTotalSize((512 * 1024) - CANOPEN_AREA);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    /**
     * Cria uma nova instância ligada ao mesmo recurso.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_CFW11_RB memoryAreaSupport = new MemoryAreaSupport_CFW11_RB();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // The resource must be non-null, because both folders are read from it at once.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();

    }

    @Override
    public FilesystemStruct struct() {
        // The struct is created on the first call with the base address at that moment, and the
        // same instance is returned afterwards.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
}
