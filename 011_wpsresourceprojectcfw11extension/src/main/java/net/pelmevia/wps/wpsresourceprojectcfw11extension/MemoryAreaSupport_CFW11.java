package net.pelmevia.wps.wpsresourceprojectcfw11extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Memory map for the CFW-11; only the source area is registered.
 */
public class MemoryAreaSupport_CFW11 extends AbstractControllerMemoryArea
        implements ResourceLookup, PropertyChangeListener {

     protected Resource resource;
     private FilesystemStruct struct;

     public MemoryAreaSupport_CFW11() {
        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(this,AREAS.SOURCE.name(),0,0,0,"source.bin",  0x0a, 0x000000000, 0x000000000064));
        // Total size is 0x080000 minus CANOPEN_AREA, and the maximum address follows from the base
        // address.
        setTotalSize(0x080000 - CANOPEN_AREA);
        setMaxAddress(getBaseAddress() + getTotalSize());
        //  Skip the 24 (0x18) first bytes.
        setHeaderOffset(0x18);
     }

    @Override
    public ResourceLookup createResourceLookup() {
	MemoryAreaSupport_CFW11 memoryAreaSupport = new MemoryAreaSupport_CFW11();
                // As this interface can generate multiple instances we have to set the resource for each one
        memoryAreaSupport.setResource(resource);
	return memoryAreaSupport;
    }

    /** Receive and set the resource managed for this class.
      * setResource are implemented for later instantiation by lookup.
      * @param resource
      */
    @Override
    public final void setResource(Resource resource) {
	this.resource = resource;
        // The resource must not be null; both folders are read from it at once.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder       = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // Built lazily from the base address on first call and reused afterwards.
        if (struct == null)
            struct = new FilesystemStruct(getBaseAddress());
        return struct;
    }
}
