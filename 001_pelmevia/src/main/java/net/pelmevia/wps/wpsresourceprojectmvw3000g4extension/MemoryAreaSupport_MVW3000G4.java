/*
 * Registers the controller's named memory areas in the inherited memory-area map, keyed by AREAS.
 * The constructor fills the map. setResource points the inherited folders at the bound resource.
 * struct() builds a FilesystemStruct from the base address on its first call. Copies made by
 * createResourceLookup rebuild their own areas and share only the resource.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Descreve a as áreas de memórias de um controlador.
 */
public class MemoryAreaSupport_MVW3000G4 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    /**
     * Bound resource, set only through setResource, which also takes the inherited folders from
     * it.
     */
    protected Resource resource;
    /**
     * Cached by struct() and null until its first call.
     */
    private FilesystemStruct struct;

    public MemoryAreaSupport_MVW3000G4() {
        // Each entry is keyed by its AREAS constant and labelled with that constant's name; the
        // file name and numeric arguments go to MemoryArea as given.
        this.getMapMemoryArea().put(
                AREAS.SOURCE,
                new MemoryArea(this, AREAS.SOURCE.name(),
                        256000, 256000, 256000, "source.bin",
                        2, 0xA00_0000, 0));

        this.getMapMemoryArea().put(
                AREAS.RETAIN,
                new MemoryArea(this, AREAS.RETAIN.name(),
                        1248, 1248, 1248, "retain.bin",
                        2, 0x700_0000, 100));

        this.getMapMemoryArea().put(
                AREAS.USER_PARAMETER,
                new MemoryArea(this, AREAS.USER_PARAMETER.name(),
                        26412, 26412, 26412, "configUserParameter.bin",
                        2, 0x200_0000, 200));

        this.getMapMemoryArea().put(
                AREAS.TEXT_USER_PARAMETER,
                new MemoryArea(this, AREAS.TEXT_USER_PARAMETER.name(),
                        65535, 65535, 65535, "configUserParameterDescription.bin",
                        2, 0x300_0000, 300));

        this.getMapMemoryArea().put(
                AREAS.HELP_USER_PARAMETER,
                new MemoryArea(this, AREAS.HELP_USER_PARAMETER.name(),
                        65535, 65535, 65535, "configUserParameterHelp.bin",
                        2, 0x400_0000, 400));

        this.getMapMemoryArea().put(
                AREAS.LADDER,
                new MemoryArea(this, AREAS.LADDER.name(),
                        131072, 131072, 131072, "ladder.bin",
                        2, 0x100_0000, 500));

        this.getMapMemoryArea().put(
                AREAS.INFO,
                new MemoryArea(this, AREAS.INFO.name(),
                        1024, 1024, 1024, "info.bin",
                        2, 0x800_0000, 600));

        // VOLATILE is the only area that passes 0 for its last three numeric arguments.
        this.getMapMemoryArea().put(
                AREAS.VOLATILE,
                new MemoryArea(this, AREAS.VOLATILE.name(),
                        4096, 4096, 4096, "volatile.bin",
                        0, 0, 0));

         this.getMapMemoryArea().put(
                AREAS.CLOUD_SERVICES,
                new MemoryArea(this, AREAS.CLOUD_SERVICES.name(),
                        12_288, 12_288, 12_288, "driveScan.bin",
                        16, 0x100_0000, 700));

        // Set once all nine areas are registered, to Integer.MAX_VALUE, the largest int
        // (2147483647).
        this.setTotalSize(Integer.MAX_VALUE);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy runs its own constructor, so it gets a fresh area map and a null struct.
        // setResource must already have been called on this instance, because the copy's
        // setResource dereferences the resource passed to it.
        MemoryAreaSupport_MVW3000G4 memoryAreaSupport = new MemoryAreaSupport_MVW3000G4();
        memoryAreaSupport.setResource(this.resource);

        return memoryAreaSupport;
    }

    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // A null resource throws NullPointerException here, after the field is already set to null
        // and before either folder changes.
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        super.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // Built once from the base address at the moment of the first call; a later base-address
        // change does not reach the cached struct.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
