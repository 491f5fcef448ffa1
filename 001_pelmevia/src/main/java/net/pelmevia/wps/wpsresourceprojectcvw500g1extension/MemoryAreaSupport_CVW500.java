/*
 * Describes the CVW500 controller memory layout: the constructor registers one named area per
 * AREAS entry, each with its sizes, file name and address values, then fixes the total size, the
 * top address and the header offset. setResource must run before save, because it supplies the
 * folders and the resource that save marks as edited. struct() builds its filesystem structure
 * from the base address on first use and keeps it.
 */
package net.pelmevia.wps.wpsresourceprojectcvw500g1extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_CVW500 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    /**
     * Created on the first call to struct() and reused after that.
     */
    private FilesystemStruct struct;

    public MemoryAreaSupport_CVW500() {
        // The source area uses 512000 / 2 = 256000 for each of its three sizes, and the varmap
        // area uses 64000 / 2 = 32000.
        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(this, AREAS.SOURCE.name(), 512000 / 2, 512000 / 2, 512000 / 2, "source.bin", 10, 0, 100));
        getMapMemoryArea().put(AREAS.VARMAP, new MemoryArea(this, AREAS.VARMAP.name(), 64000 / 2, 64000 / 2, 64000 / 2, "varmap.bin", 9, 0, 200));
        getMapMemoryArea().put(AREAS.USER_PARAMETER, new MemoryArea(this, AREAS.USER_PARAMETER.name(), 4096, 4096, 4096, "configUserParameter.bin", 3, 0x5000000, 300));
        getMapMemoryArea().put(AREAS.CANOPEN, new MemoryArea(this, AREAS.CANOPEN.name(), 8192, 8192, 8192, "canopen.bin", 3, 0x7000000, 400));
        getMapMemoryArea().put(AREAS.CAME, new MemoryArea(this, AREAS.CAME.name(), 8192, 8192, 8192, "camprofiles_fix.bin", 3, 0x6000000, 500));
        getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(this, AREAS.LADDER.name(), 65536, 65536, 65536, "ladder.bin", 3, 0x1000000, 600));
        getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(this, AREAS.VOLATILE.name(), 7344, 7344, 7344, "volatile.bin", 3, 0x1000000, 700));
        getMapMemoryArea().put(AREAS.RETAIN, new MemoryArea(this, AREAS.RETAIN.name(), 2000, 2000, 2000, "retain.bin", 3, 0x2000000, 800));
        // 512 * 1024 = 524288, less the CANOPEN_AREA constant.
        setTotalSize(512 * 1024 - CANOPEN_AREA);
        // Must follow setTotalSize, because the top address is the base address plus the total
        // size just set.
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_CVW500 memoryAreaSupport = new MemoryAreaSupport_CVW500();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    /**
     * Needs a non-null resource, because its properties and work folders are read right away and
     * set as the inherited folders the areas use.
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public final void save() {
        // Runs the inherited save first and only then sets the HEADER key in the resource's
        // properties to EDIT.
        super.save();
        // Mark the header as edited
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
    }

    @Override
    public FilesystemStruct struct() {
        // Built lazily so the structure uses the base address as it stands on first use.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
