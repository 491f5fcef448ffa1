/*
 * Describes the CFW700 program memory: one SOURCE area, and a total size of 512 KB less the
 * CANopen storage area, starting at the inherited base address. setResource points the inherited
 * folders at the resource's properties and work folders, and struct() builds the filesystem layout
 * on first use.
 */
package net.pelmevia.wps.wpsresourceprojectcfw700extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_CFW700 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_CFW700() {
        getMapMemoryArea().put(net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS.SOURCE, new MemoryArea(this, AREAS.SOURCE.name(), 0, 0, 0, "source.bin", 10, 0, 100)); // $NON-NLS-1$

        /* headerOffset = 24 bytes, total = 512KB minus the CANopen storage area */
        setTotalSize(0x80000 - CANOPEN_AREA);
        // Must follow setTotalSize, as the upper bound is the base address plus that size.
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_CFW700 memoryAreaSupport = new MemoryAreaSupport_CFW700();
        memoryAreaSupport.setResource(this.resource);
        return memoryAreaSupport;
    }

    /**
     * A null resource throws NullPointerException here, so createResourceLookup needs a resource
     * already set.
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // The base address is read only on the first call, and later calls return the same object.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
}
