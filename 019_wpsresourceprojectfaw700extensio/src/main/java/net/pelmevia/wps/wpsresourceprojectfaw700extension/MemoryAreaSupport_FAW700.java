/*
 * Describes the FAW700 controller memory layout for the memory-area framework. The constructor
 * registers the SOURCE area backed by source.bin and sets the total size, maximum address and
 * header offset. setResource copies the resource's properties and work folders into inherited
 * fields, and createResourceLookup builds a fresh instance bound to the same resource. struct
 * builds one FilesystemStruct at the base address on first use.
 */
package net.pelmevia.wps.wpsresourceprojectfaw700extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_FAW700 extends AbstractControllerMemoryArea
        implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_FAW700() {
        // <editor-fold defaultstate="collapsed" desc="Area de memoria SOURCE">
        this.getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.SOURCE, new AbstractControllerMemoryArea.MemoryArea(this,
                AbstractControllerMemoryArea.AREAS.SOURCE.name(), 0, 0, 0, "source.bin", 10, 0, 100));
        //</editor-fold>

        setTotalSize(524288 - CANOPEN_AREA);
        // The maximum address is derived from the total size, so setTotalSize has to run first.
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_FAW700 memoryAreaSupport = new MemoryAreaSupport_FAW700();
        memoryAreaSupport.setResource(this.resource);
        return memoryAreaSupport;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
        // The resource must be non-null, because its folders are read straight away.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    // Cria a estrutura do sistema de arquivos sob demanda.
    @Override
    public FilesystemStruct struct() {
        // The structure is cached, so every later call returns the same instance built from the
        // base address read on the first call.
        if (this.struct == null) {
            this.struct = new FilesystemStruct(getBaseAddress());
        }
        return this.struct;
    }

}
