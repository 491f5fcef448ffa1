/*
 * Download provider for the INFO memory area. The parent class does the download, using the area
 * and the INFO properties key passed in the constructor; createResourceLookup returns a new
 * provider bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Provides download for INFO memory
 *
 */
public class InfoDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public InfoDownloadProvider_PLC200() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        InfoDownloadProvider_PLC200 provider = new InfoDownloadProvider_PLC200();
        provider.setResource(resource);
        return provider;
    }

}
