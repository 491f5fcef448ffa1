package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Memory map for the WECC300 controller. The constructor registers every area with its binary file
 * and limits; the resource folders are attached later by setResource.
 */
public class MemoryAreaSupport_WECC300 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    private FilesystemStruct struct;

    public MemoryAreaSupport_WECC300() {
        // Maximum sizes here are powers of two times 16 MiB: 2 for this area, 3 for RANGE, 4 for
        // DEFAULT_VALUE, 6 for USER_MSG, 1 for LADDER and 5 for INFO. The compiler adds LADDER
        // plus the three user parameter areas, 16+32+48+64 MiB = 160 MiB, which stays far below
        // Integer.MAX_VALUE.
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER, new MemoryArea(this, /** referencia*/
                                                                AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER.name(), /** name */
                                                                204, 204, 204, /** { visibility, size, value}, */
                                                                "configUserParameterProperties.bin", /** binary file name */
                                                                2, /** maximum directories number */
                                                                33554432, /** maximum size */
                                                                100)); /** maximum number of table elements */

        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER, new MemoryArea(this, /** referencia*/
                                                            AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER.name(), /** name */
                                                            204, 204, 204, /** { visibility, size, value}, */
                                                            "configUserParameterRange.bin", /** binary file name */
                                                            2, /** maximum directories number */
                                                            50331648, /** maximum size */
                                                            200)); /** maximum number of table elements */

        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER, new MemoryArea(this, /** referencia*/
                                                                    AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER.name(), /** name */
                                                                    104, 104, 104, /** { visibility, size, value}, */
                                                                    "configUserParameterDefaultValue.bin", /** binary file name */
                                                                    2, /** maximum directories number */
                                                                    67108864, /** maximum size */
                                                                    300)); /** maximum number of table elements */

        // This file name must match Compiler_WECC300_100.MSG_FILE_NAME, which writes the same
        // binary.
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.USER_MSG, new MemoryArea(this, /** referencia*/
                                                    AbstractControllerMemoryArea.AREAS.USER_MSG.name(), /** name */
                                                    11772, 11772, 11772, /** { visibility, size, value}, */
                                                    "UserMsg.bin", /** binary file name */
                                                    2, /** maximum directories number */
                                                    100663296, /** maximum size */
                                                    600)); /** maximum number of table elements */

        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.LADDER, new MemoryArea(this, /** reference */
                                               AbstractControllerMemoryArea.AREAS.LADDER.name(), /** name */
                                               11772, 11772, 11772, /** { visibility, size, value}, */
                                               "ladder.bin", /** binary file name */
                                               2, /** maximum directories number */
                                               16777216, /** maximum size */
                                               400)); /** maximum number of table elements */

        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.INFO, new MemoryArea(this, /** reference */
                                              AbstractControllerMemoryArea.AREAS.INFO.name(), /** name */
                                              11772, 11772, 11772, /** { visibility, size, value}, */
                                              "info.bin", /** binary file name */
                                              2, /** maximum directories number */
                                              83886080, /** maximum size */
                                              500)); /** maximum number of table elements */

        // VOLATILE is registered with zero directories, zero size and zero elements, so it takes
        // no space.
        getMapMemoryArea().put(AbstractControllerMemoryArea.AREAS.VOLATILE, new MemoryArea(this, /** reference */
                                                     AbstractControllerMemoryArea.AREAS.VOLATILE.name(), /** name */
                                                     11772, 11772, 11772, /** { visibility, size, value}, */
                                                     "volatile.bin", /** binary file name */
                                                     0, /** maximum directories number */
                                                     0, /** maximum size */
                                                     0)); /** maximum number of table elements */

        // The total size is set to the int maximum, so getBaseAddress() + getTotalSize() overflows
        // for any base address above 0.
        setTotalSize(Integer.MAX_VALUE);

        setMaxAddress(getBaseAddress() + getTotalSize());

        setHeaderOffset(0);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_WECC300 memoryAreaSupport = new MemoryAreaSupport_WECC300();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    /**
     * This must be called before save() or struct(), since both read fields it sets. A null
     * resource throws here.
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        memoryAreaFolder = resource.getResourcePropertiesFolder();
        workFolder = resource.getResourceWorkFolder();
    }

    @Override
    public final void save() {
        // After saving, the header status is reset to EDIT so that a changed map forces a
        // recompile.
        super.save();
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
    }

    @Override
    public FilesystemStruct struct() {
        // Built lazily once. Later changes to the base address do not reach the cached struct.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
