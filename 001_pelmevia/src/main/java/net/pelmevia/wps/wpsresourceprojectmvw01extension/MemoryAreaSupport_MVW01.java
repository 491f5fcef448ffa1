/*
 * Describes the controller memory layout for this resource: one SOURCE area, a total size capped
 * below 0x80000 less the CANopen region, and a header offset. Binding a resource points the
 * inherited memory-area and work folders at that resource's folders. The filesystem structure is
 * built lazily from the base address.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_MVW01 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    /**
     * Built on the first struct() call and reused afterward, so later base-address changes do not
     * reach it.
     */
    private FilesystemStruct struct;
    
    protected Resource resource;

    public MemoryAreaSupport_MVW01() {
        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(
                this, AREAS.SOURCE.name(), 0, 0, 0, "source.bin", 10, 0, 100));        
        // 0x80000 is 524288 bytes, reduced by the inherited CANOPEN_AREA.
        setTotalSize(0x80000 - CANOPEN_AREA);
        // Reads the total size back, so it must follow setTotalSize.
        setMaxAddress(getBaseAddress() + getTotalSize());        
        setHeaderOffset(24);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_MVW01 memoryAreaSupport = new MemoryAreaSupport_MVW01();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    @Override
    public final void setResource(Resource r) {
        resource = r;  
        // Dereferences r, so binding null throws here; createResourceLookup therefore needs this
        // instance's resource already set.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }    
    
    @Override
    public FilesystemStruct struct() {
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }
        

}
