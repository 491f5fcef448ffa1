/*
 * Declares the device's memory map for one resource. The constructor registers one MemoryArea per
 * area kind with its sizes, file name and address values, then fixes the total size, maximum
 * address and header offset. setResource points the area files at the resource's properties and
 * work folders. struct lazily builds a filesystem structure from the base address.
 */
package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_WPM250 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_WPM250() {
        // Used as the first two size values of the LADDER and INFO areas.
        int maxSize = 6256;

        getMapMemoryArea().put(AREAS.PROPERTIES_USER_PARAMETER, new MemoryArea(this, AREAS.PROPERTIES_USER_PARAMETER.name(), 0x11C, 0x11C, 0x11C, "configUserParameterProperties.bin", 2, 0x02000000, 500));
        getMapMemoryArea().put(AREAS.RANGE_USER_PARAMETER, new MemoryArea(this, AREAS.RANGE_USER_PARAMETER.name(), 0x11C, 0x11C, 0x11C, "configUserParameterRange.bin", 2, 0x03000000, 600));
        getMapMemoryArea().put(AREAS.DEFAULT_VALUE_USER_PARAMETER, new MemoryArea(this, AREAS.DEFAULT_VALUE_USER_PARAMETER.name(), 0x90, 0x90, 0x90, "configUserParameterDefaultValue.bin", 2, 0x04000000, 700));
        getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(this, AREAS.LADDER.name(), maxSize, maxSize, 0x1FFC, "ladder.bin", 2, 0x01000000, 100));
        getMapMemoryArea().put(AREAS.INFO, new MemoryArea(this, AREAS.INFO.name(), maxSize, maxSize, 0x1FFC, "info.bin", 2, 0x06000000, 200));
        getMapMemoryArea().put(AREAS.CANBUS, new MemoryArea(this, AREAS.CANBUS.name(), 0x0400, 0, 0x0400, "canbus.bin", 2, 0x08000000, 800));
        getMapMemoryArea().put(AREAS.CANJ1939, new MemoryArea(this, AREAS.CANJ1939.name(), 0x0400, 0, 0x0400, "cj1939.bin", 2, 0x09000000, 900));
        // The cell tables their editors read from the device; like the CAN areas, none is built.
        getMapMemoryArea().put(AREAS.DERATING_CCL, new MemoryArea(this, AREAS.DERATING_CCL.name(), 0x0123, 0, 0x0123, "derating_ccl.bin", 2, 0x0A000000, 1000));
        getMapMemoryArea().put(AREAS.OCV_SOC_CHARGE, new MemoryArea(this, AREAS.OCV_SOC_CHARGE.name(), 0x0469, 0, 0x0469, "ocv_soc_charge.bin", 2, 0x0B000000, 1100));
        getMapMemoryArea().put(AREAS.OCV_SOC_DISCHARGE, new MemoryArea(this, AREAS.OCV_SOC_DISCHARGE.name(), 0x0469, 0, 0x0469, "ocv_soc_discharge.bin", 2, 0x0C000000, 1200));
        // VOLATILE is the only area whose last three values are all zero.
        getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(this, AREAS.VOLATILE.name(), 0x1FFC, 0x1FFC, 0x1FFC, "volatile.bin", 0, 0x0, 0));
        setTotalSize(Integer.MAX_VALUE);
        // This must follow setTotalSize because it reads getTotalSize.
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(0);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The constructor registers every area again on the new instance before the resource is
        // bound to it.
        MemoryAreaSupport_WPM250 memoryAreaSupport = new MemoryAreaSupport_WPM250();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    @Override
    public final void setResource(Resource resource) {
        // The resource must be non-null, because its folders are read right away.
        this.resource = resource;
        super.memoryAreaFolder = resource.getResourcePropertiesFolder();
        this.workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public FilesystemStruct struct() {
        // Built once, on the first call, from the base address at that moment. Later calls return
        // the same instance.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
