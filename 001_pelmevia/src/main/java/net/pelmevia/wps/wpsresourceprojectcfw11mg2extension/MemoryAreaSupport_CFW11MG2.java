/*
 * Describes a controller's memory layout for a resource. The constructor registers one source area
 * and fixes the total size, address limit and header offset. setResource points the area and work
 * folders at the resource's folders, and copies made through createResourceLookup repeat that
 * binding.
 */
package net.pelmevia.wps.wpsresourceprojectcfw11mg2extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_CFW11MG2 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;

    private FilesystemStruct struct;

    public MemoryAreaSupport_CFW11MG2() {

        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(
                this,
                AREAS.SOURCE.name(),
                0,
                0,
                0,
                "source.bin",
                10,
                0,
                100
        ));

        // The total is 512 * 1024 = 524288 minus CANOPEN_AREA. The max address is derived from
        // this total on the next line, so the total must be set first.
        setTotalSize(512 * 1024 - CANOPEN_AREA);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);

    }

    public ResourceLookup createResourceLookup() {
        final MemoryAreaSupport_CFW11MG2 t = new MemoryAreaSupport_CFW11MG2();
        t.setResource(resource);
        return t;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
        // resource must be non-null here, because both folders are read from it.
        memoryAreaFolder = resource.getResourcePropertiesFolder();
        workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {

        // Built once from the base address current at the first call, then reused.
        if (struct == null) struct = new FilesystemStruct(getBaseAddress());
        return struct;

    }

}
