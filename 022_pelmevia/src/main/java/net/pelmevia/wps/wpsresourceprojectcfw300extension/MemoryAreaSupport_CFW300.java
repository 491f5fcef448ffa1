/*
 * Registers the controller memory areas for a CFW300 resource and binds them to that resource's
 * folders. The constructor fills the inherited area map with six entries, each giving a name,
 * three equal sizes, a file name and three further numbers, then sets the total size, the maximum
 * address and a zero header offset. setResource must be called before save, because save reports
 * back through the resource, and struct() builds its filesystem struct lazily from the base
 * address.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_CFW300 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_CFW300() {
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER.name(), 204, 204, 204, "configUserParameterProperties.bin", 2, 33554432, 100));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER.name(), 204, 204, 204, "configUserParameterRange.bin", 2, 50331648, 200));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER.name(), 104, 104, 104, "configUserParameterDefaultValue.bin", 2, 67108864, 300));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.LADDER, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.LADDER.name(), 11772, 11772, 11772, "ladder.bin", 2, 16777216, 400));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.INFO, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.INFO.name(), 11772, 11772, 11772, "info.bin", 2, 83886080, 500));
        // VOLATILE is the only area whose last three arguments are all zero.
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.VOLATILE, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.VOLATILE.name(), 11772, 11772, 11772, "volatile.bin", 0, 0, 0));
        setTotalSize(2147483647);
        // Must follow setTotalSize, since the maximum address is computed from the total size just
        // stored.
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(0);
    }

    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_CFW300 memoryAreaSupport = new MemoryAreaSupport_CFW300();
        // Only the resource is passed on; the copy builds its own area map and its struct cache
        // starts empty. A null resource here makes setResource throw when it reads the folders.
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public final void save() {
        super.save();
        // Runs only after the base save returns normally, marking the header as edited in the
        // resource's properties.
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
    }

    @Override
    public FilesystemStruct struct() {
        // Created once on the first call from the base address at that moment; later changes to
        // the base address do not reach the cached struct.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
