/*
 * Registers the SCA700 memory areas in the inherited map at construction, each keyed by an area
 * constant and tied to a binary file name and fixed numeric values, then sets total size, maximum
 * address and header offset. setResource points the inherited memory-area and work folders at the
 * resource's folders, so it must run before code that reads them. createResourceLookup yields a
 * fresh copy bound to the same resource, and struct lazily builds one FilesystemStruct from the
 * base address and reuses it.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Provides memory area support for SCA700.
 */
public class MemoryAreaSupport_SCA700 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    /**
     * Set only through setResource; protected, so subclasses and same-package code can read it.
     */
    protected Resource resource;
    /**
     * Cached by struct on its first call and null until then; createResourceLookup does not carry
     * it over.
     */
    private FilesystemStruct struct;

    /**
     * Default constructor of memory area support.
     */
    public MemoryAreaSupport_SCA700() {

        // memory areas
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.USER_PARAMETER, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.USER_PARAMETER.name(), 0x0E1C, 0x0E1C, 0x0E1C, "configUserParameter.bin", 2, 0x02000000, 800));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.LADDER, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.LADDER.name(), 0x10000, 0x10000, 0x10000, "ladder.bin", 2, 0x01000000, 500));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.INFO, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.INFO.name(), 0x0400, 0x0400, 0x0400, "info.bin", 2, 0x08000000, 600));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.CAME, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.CAME.name(), 0x2000, 0x2000, 0x2000, "camprofiles_fix.bin", 2, 0x09000000, 700));
        // The other entries repeat one size value in these three slots, but the two Modbus entries
        // pass differing values there.
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.MODBUS_TCP, new AbstractControllerMemoryArea.MemoryArea(this,AbstractControllerMemoryArea.AREAS.MODBUS_TCP.name(), 0x0C00, 0x0000, 0x3C00, "modbus-tcp.bin", 2, 0x0D000000, 710));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.MODBUS_RTU, new AbstractControllerMemoryArea.MemoryArea(this,AbstractControllerMemoryArea.AREAS.MODBUS_RTU.name(), 0x0800, 0x0000, 0x3C00, "modbus-rtu.bin", 2, 0x0C000000, 720));
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.VOLATILE, new AbstractControllerMemoryArea.MemoryArea(this, AbstractControllerMemoryArea.AREAS.VOLATILE.name(), 0x2000, 0x2000, 0x2000, "volatile.bin", 0, 0x00000000, 0));

        // setTotalSize must come before the next line, which derives the maximum address by adding
        // the total size to the base address.
        setTotalSize(Integer.MAX_VALUE);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(0); // offset where device header starts
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup()
     * @return ResourceLookup interface instance.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new instance registers every area again in its own constructor, and only the
        // resource is passed on, so its folders are set anew and its struct is rebuilt on demand.
        MemoryAreaSupport_SCA700 memoryAreaSupport = new MemoryAreaSupport_SCA700();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#setResource(net.pelmevia.wps.wpsprojectapi.Resource)
     * @param resource resource instance to be set.
     */
    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // The argument is dereferenced here, so a null resource throws NullPointerException after
        // the field has already been assigned.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        if (struct == null) {
            // Uses the base address current at the first call; later changes to it do not reach
            // the cached struct.
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
}
