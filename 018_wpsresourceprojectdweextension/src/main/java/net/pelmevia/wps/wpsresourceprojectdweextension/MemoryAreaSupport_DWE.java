/*
 * Describes a controller memory area: the constructor fixes its size, upper address bound and
 * header offset, and setResource points the inherited folders at the resource's folders. The
 * filesystem structure is built once, on first use. createResourceLookup yields a fresh instance
 * with the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectdweextension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_DWE extends AbstractControllerMemoryArea
        implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_DWE() {
        // data memory size minus the area reserved for CANopen
        setTotalSize(524288-CANOPEN_AREA);
        // The bound is the base address plus the total size, so the base address must already be
        // set when the constructor runs.
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_DWE resourceTemplate = new MemoryAreaSupport_DWE();
        resourceTemplate.setResource(resource);
        return resourceTemplate;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
        // The resource must be non-null, because its folders are read at once.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // The struct is cached from this first call, so a later change of base address does not
        // reach it.
        if (struct == null)
            struct = new FilesystemStruct(getBaseAddress());
        return struct;
    }
}
