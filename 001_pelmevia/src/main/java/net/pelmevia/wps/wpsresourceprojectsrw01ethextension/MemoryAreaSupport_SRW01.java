/*
 * Sets up a fixed SRW01 memory layout of four areas whose default, minimum and maximum sizes are
 * all 32768. The total size and max address are Integer.MAX_VALUE and the header offset is 0.
 * Unlike the PLC200 layout, the constructor sets no base address, so struct() uses whatever
 * getBaseAddress() returns. save() runs the inherited save and then marks the resource's HEADER
 * properties key as EDIT.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_SRW01 extends AbstractControllerMemoryArea
        implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;

    /**
     * The map is not cleared first, so any entries already present for other keys remain.
     */
    public MemoryAreaSupport_SRW01() {
        // Min, max and default are equal, so the only size that can be valid is 32768.
        getMapMemoryArea().put(AREAS.LADDER,
                               new MemoryArea(this,
                                              AREAS.LADDER.name(),
                                              32768,
                                              32768, //min size
                                              32768, //max size
                                              "ladder.bin",
                                              2,
                                              16777216,
                                              400));

        getMapMemoryArea().put(AREAS.INFO,
                               new MemoryArea(this,
                                              AREAS.INFO.name(),
                                              32768,
                                              32768, //min size
                                              32768, //max size
                                              "info.bin",
                                              2,
                                              83886080,
                                              500));

        getMapMemoryArea().put(AREAS.SOURCE,
                               new MemoryArea(this,
                                              AREAS.SOURCE.name(),
                                              32768,
                                              32768, //min size
                                              32768, //max size
                                              "source.bin",
                                              2,
                                              100663296,
                                              600));

        // VOLATILE passes 0 for each of its last three numeric arguments, where the other areas
        // pass nonzero values.
        getMapMemoryArea().put(AREAS.VOLATILE,
                               new MemoryArea(this,
                                              AREAS.VOLATILE.name(),
                                              32768,
                                              32768, //min size
                                              32768, //max size
                                              "volatile.bin",
                                              0,
                                              0,
                                              0));
        // Integer.MAX_VALUE is the largest int, so summed sizes that fit in an int never exceed
        // it.
        setTotalSize(Integer.MAX_VALUE);
        setMaxAddress(getTotalSize());
        setHeaderOffset(0);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The new instance runs the constructor, so only the resource is shared with this one.
        MemoryAreaSupport_SRW01 memoryAreaSupport = new MemoryAreaSupport_SRW01();
        memoryAreaSupport.setResource(this.resource);
        return memoryAreaSupport;
    }

    private FilesystemStruct struct;

    @Override
    public FilesystemStruct struct() {
        // Lazily built and cached, using FilesystemStruct instead of the R5 variant used for
        // PLC200.
        if (struct == null) struct = new FilesystemStruct(getBaseAddress());
        return struct;
    }

    /**
     * Throws on a null resource, because the resource's folders are read at once.
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        this.memoryAreaFolder = resource.getResourcePropertiesFolder();
        this.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public final void save() {
        // Runs the inherited save first; the HEADER key is marked EDIT only after it returns
        // normally.
        super.save();
        // Needs setResource to have been called and a ResourceProperties in the resource's lookup;
        // otherwise a null is dereferenced.
        resource.getLookup()
                .lookup(ResourceProperties.class)
                .setKey(ResourceProperties.KEY.HEADER,
                        ResourceProperties.STATUS.EDIT);
    }
}
