/*
 * Download provider for the PLC201 INFO memory area. The base class receives that area and the
 * INFO properties key, and createResourceLookup returns a new copy bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_PLC201 extends AbstractResourceDownloadProvider {

    public InfoDownloadProvider_PLC201() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        InfoDownloadProvider_PLC201 provider = new InfoDownloadProvider_PLC201();
        provider.setResource(resource);
        return provider;
    }
}
