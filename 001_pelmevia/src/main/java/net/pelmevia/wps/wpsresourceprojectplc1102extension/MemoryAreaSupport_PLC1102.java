/*
 * Describes the PLC1102 controller's memory. The constructor adds the source area and fixes the
 * total size, maximum address and header offset. setResource points the inherited memory-area and
 * work folders at the resource's folders, and the filesystem structure is built on demand from the
 * base address.
 */
package net.pelmevia.wps.wpsresourceprojectplc1102extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Área de memória do controlador PLC1102.
 *
 */
public class MemoryAreaSupport_PLC1102 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {
    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_PLC1102() {
        super();

        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(this, AREAS.SOURCE.name(), 0, 0, 0, "source.bin", 10, 0, 100));

        // 524288 bytes is 512 KiB, and the CANopen area is taken out of that fixed total.
        setTotalSize(524288 - CANOPEN_AREA); //Fixo em 512 kb menos a CANOPEN_AREA
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);

    }


    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC1102 areaController1200 = new MemoryAreaSupport_PLC1102();
        areaController1200.setResource(resource);
        return areaController1200;
    }

    /**
     * The resource must not be null, because its folders are read immediately.
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }


    @Override
    public FilesystemStruct struct() {
        // Built once on the first call, so later base-address changes do not reach it.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
}
