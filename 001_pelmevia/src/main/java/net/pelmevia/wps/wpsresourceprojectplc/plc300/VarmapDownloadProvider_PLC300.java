/*
 * Binds a PLC300 download provider to the VARMAP memory area and the VARMAP resource property key.
 * canDownload returns false here.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VarmapDownloadProvider_PLC300 extends AbstractResourceDownloadProvider {

    public VarmapDownloadProvider_PLC300() {
        super(AbstractControllerMemoryArea.AREAS.VARMAP, ResourceProperties.KEY.VARMAP);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // A fresh provider of the same class receives this one's resource reference, so each
        // lookup is a separate object.
        VarmapDownloadProvider_PLC300 freeMemoryDownload = new VarmapDownloadProvider_PLC300();
        freeMemoryDownload.setResource(this.resource);
        return freeMemoryDownload;
    }

    @Override
    public boolean canDownload() {
        return false;
    }

}
