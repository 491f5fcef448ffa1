/*
 * Defines the SSW900 controller memory layout. The constructor registers nine named areas in the
 * inherited map, each with its sizes, the file it is kept in and further numeric parameters, then
 * fixes the total size, maximum address and header offset. setResource points the inherited
 * folders at the resource's properties and work folders. struct() builds a FilesystemStruct from
 * the base address on first use and reuses it afterwards.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_SSW900 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_SSW900() {

        // For each area the three size arguments are the same value; the text areas write theirs
        // as sums, 4010 and 10010. put replaces any entry already held under the same key.
        getMapMemoryArea().put(AREAS.USER_PARAMETER, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.USER_PARAMETER.name(),
                                                                    4096, 4096, 4096, "configUserParameter.bin", 2, 0x02000000, 100));
        getMapMemoryArea().put(AREAS.TEXT_USER_PARAMETER, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.TEXT_USER_PARAMETER.name(),
                                                                         3910 + 100, 3910 + 100, 3910 + 100, "configUserParameterDescription.bin", 2, 0x03000000, 200));
        getMapMemoryArea().put(AREAS.HELP_USER_PARAMETER, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.HELP_USER_PARAMETER.name(),
                                                                         65535, 65535, 65535, "configUserParameterHelp.bin", 2, 0x04000000, 300));
        getMapMemoryArea().put(AREAS.USER_ERROR, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.USER_ERROR.name(),
                                                                2048, 2048, 2048, "userErrorProperties.bin", 2, 0x05000000, 320));
        getMapMemoryArea().put(AREAS.TEXT_USER_ERROR, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.TEXT_USER_ERROR.name(),
                                                                     9910 + 100, 9910 + 100, 9910 + 100, "userErrorDescription.bin", 2, 0x06000000, 340));
        getMapMemoryArea().put(AREAS.HELP_USER_ERROR, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.HELP_USER_ERROR.name(),
                                                                     65535, 65535, 65535, "userErrorHelp.bin", 2, 0x07000000, 360));
        getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.LADDER.name(),
                                                            12288, 12288, 12288, "ladder.bin", 2, 0x01000000, 400));
        getMapMemoryArea().put(AREAS.INFO, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.INFO.name(),
                                                          12288, 12288, 12288, "info.bin", 2, 0x08000000, 500));

        // VOLATILE, unlike the other areas, passes 0 for its last three arguments.
        getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(MemoryAreaSupport_SSW900.this, AREAS.VOLATILE.name(),
                                                              4096, 4096, 4096, "volatile.bin", 0, 0, 0));

        // The total is 0x80000 (524288) minus the inherited CANOPEN_AREA; it must be set first,
        // because setMaxAddress reads it back as base address plus total.
        setTotalSize(0x80000 - CANOPEN_AREA);

        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);

    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The new instance reruns the constructor, rebuilding every area, and shares only the
        // resource.
        MemoryAreaSupport_SSW900 memoryAreaSupport = new MemoryAreaSupport_SSW900();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // resource must not be null, since its folders are read at once; each call replaces both
        // inherited folder fields.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // Built once from the base address current at the first call and then reused.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
