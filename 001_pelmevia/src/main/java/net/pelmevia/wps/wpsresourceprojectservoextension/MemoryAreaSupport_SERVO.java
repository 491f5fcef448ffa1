/*
 * Describes the device memory layout for this device family. The constructor registers eight named
 * areas, each with sizes and a backing .bin file, and then sets the total size, top address and
 * header offset. setResource supplies the folders the superclass works in, so it must run before
 * save. struct builds the filesystem layout lazily, once.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_SERVO extends AbstractControllerMemoryArea implements ResourceLookup {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_SERVO() {
        super();
        // The three size arguments of each area are equal; for example, SOURCE uses 256000 and
        // LADDER uses 0x10000, which is 65536.
        getMapMemoryArea().put(AREAS.SOURCE,
                new MemoryArea(this, AREAS.SOURCE.name(), 256000, 256000, 256000, "source.bin", 10, 0, 100));
        getMapMemoryArea().put(AREAS.VARMAP,
                new MemoryArea(this, AREAS.VARMAP.name(), 32000, 32000, 32000, "varmap.bin", 9, 0, 200));
        getMapMemoryArea().put(AREAS.USER_PARAMETER,
                new MemoryArea(this, AREAS.USER_PARAMETER.name(), 0x1000, 0x1000, 0x1000, "configUserParameter.bin", 3, 0x5000000, 300));
        getMapMemoryArea().put(AREAS.CANOPEN,
                new MemoryArea(this, AREAS.CANOPEN.name(), 0x2000, 0x2000, 0x2000, "canopen.bin", 3, 0x7000000, 400));
        getMapMemoryArea().put(AREAS.CAME,
                new MemoryArea(this, AREAS.CAME.name(), 0x2000, 0x2000, 0x2000, "camprofiles_fix.bin", 3, 0x6000000, 500));
        getMapMemoryArea().put(AREAS.LADDER,
                new MemoryArea(this, AREAS.LADDER.name(), 0x10000, 0x10000, 0x10000, "ladder.bin", 3, 0x1000000, 600));
        getMapMemoryArea().put(AREAS.VOLATILE,
                new MemoryArea(this, AREAS.VOLATILE.name(), 7344, 7344, 7344, "volatile.bin", 3, 0x1000000, 700));
        getMapMemoryArea().put(AREAS.RETAIN,
                new MemoryArea(this, AREAS.RETAIN.name(), 2000, 2000, 2000, "retain.bin", 3, 0x2000000, 800));
        // 512 * 1024 is 524288, less the CANOPEN_AREA constant; the top address is then the base
        // address plus that total.
        setTotalSize((512 * 1024) - CANOPEN_AREA);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_SERVO memoryAreaSupport = new MemoryAreaSupport_SERVO();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // resource is dereferenced here, so a null resource throws; the superclass folders come
        // from the resource's properties folder and work folder.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public void save() {
        super.save();
        // After the superclass saves, the HEADER key is set to EDIT in the resource properties.
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
    }

    @Override
    public FilesystemStruct struct() {
        if (struct == null) {
            // Built on the first call with the base address current at that time, and reused
            // afterwards.
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
}
