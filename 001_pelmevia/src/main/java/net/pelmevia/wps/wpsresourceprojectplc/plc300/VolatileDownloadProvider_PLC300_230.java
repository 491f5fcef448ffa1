/*
 * Download provider for the same VOLATILE area and key as VolatileDownloadProvider_PLC300. It
 * overrides only createResourceLookup, so it keeps the inherited download and downloadResult
 * behaviour and adds no LOGEVENT updates of its own.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VolatileDownloadProvider_PLC300_230 extends AbstractResourceDownloadProvider {

    public VolatileDownloadProvider_PLC300_230() {
        super(AbstractControllerMemoryArea.AREAS.VOLATILE, ResourceProperties.KEY.VOLATILE);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Builds a copy of this same subclass sharing the current resource reference.
        VolatileDownloadProvider_PLC300_230 freeMemoryDownload = new VolatileDownloadProvider_PLC300_230();
        freeMemoryDownload.setResource(this.resource);
        return freeMemoryDownload;
    }
}
