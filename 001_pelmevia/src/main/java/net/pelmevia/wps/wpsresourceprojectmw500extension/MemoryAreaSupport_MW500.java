/*
 * Registers the MW500's named memory areas and their bin files in the inherited memory-area map,
 * then sets the overall size, the address limit and the header offset. setResource points the
 * inherited folders at the resource's properties and work folders. struct lazily builds one
 * FilesystemStruct from the base address.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_MW500 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_MW500() {

        //PARAMETERS//
        int maxSize = 5380;
        // The five user-parameter and user-error areas pass 0 as their second numeric argument.
        // LADDER and INFO instead pass maxSize (5380) for their first two and 8188 for their
        // third.
        getMapMemoryArea().put(AREAS.PROPERTIES_USER_PARAMETER, new MemoryArea(this, AREAS.PROPERTIES_USER_PARAMETER.name(), 204, 0, 204, "configUserParameterProperties.bin", 2, 0x2000000, 500));
        getMapMemoryArea().put(AREAS.RANGE_USER_PARAMETER, new MemoryArea(this, AREAS.RANGE_USER_PARAMETER.name(), 204, 0, 204, "configUserParameterRange.bin", 2, 0x3000000, 600));
        getMapMemoryArea().put(AREAS.DEFAULT_VALUE_USER_PARAMETER, new MemoryArea(this, AREAS.DEFAULT_VALUE_USER_PARAMETER.name(), 104, 0, 104, "configUserParameterDefaultValue.bin", 2, 0x4000000, 700));
        getMapMemoryArea().put(AREAS.TEXT_USER_PARAMETER, new MemoryArea(this, AREAS.TEXT_USER_PARAMETER.name(), 1052, 0, 1052, "configUserParameterDescription.bin", 2, 0x5000000, 300));
        getMapMemoryArea().put(AREAS.TEXT_USER_ERROR, new MemoryArea(this, AREAS.TEXT_USER_ERROR.name(), 1204, 0, 1204, "userErrorDescription.bin", 2, 0x7000000, 400));

        //MEMORY//
        getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(this, AREAS.LADDER.name(), maxSize, maxSize, 8188, "ladder.bin", 2, 0x1000000, 100));
        getMapMemoryArea().put(AREAS.INFO, new MemoryArea(this, AREAS.INFO.name(), maxSize, maxSize, 8188, "info.bin", 2, 0x6000000, 200));

        // VOLATILE is the only area that passes 0 for its last three arguments, and it uses 8188
        // for its first three.
        getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(this, AREAS.VOLATILE.name(), 8188, 8188, 8188, "volatile.bin", 0, 0, 0));
        // Must come before setMaxAddress, because the next line reads getTotalSize to compute the
        // maximum address.
        setTotalSize(Integer.MAX_VALUE);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(0);

    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_MW500 memoryAreaSupport = new MemoryAreaSupport_MW500();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    /**
     * The resource must be non-null, since it is dereferenced at once for both folders.
     * createResourceLookup on an instance that never got a resource therefore fails at this point.
     */
    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    /**
     * Built on the first call from the base address at that moment, and the same object is
     * returned afterwards. Copies made by createResourceLookup start without one.
     */
    @Override
    public FilesystemStruct struct() {
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
