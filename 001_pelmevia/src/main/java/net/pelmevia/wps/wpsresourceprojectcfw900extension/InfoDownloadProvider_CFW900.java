/*
 * Download provider for the INFO memory area and the INFO property key; all behaviour except
 * lookup creation comes from AbstractResourceDownloadProvider.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_CFW900 extends AbstractResourceDownloadProvider{

    public InfoDownloadProvider_CFW900() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new provider bound to the same resource.
        InfoDownloadProvider_CFW900 provider = new InfoDownloadProvider_CFW900();
        provider.setResource(resource);

        return provider;
    }
}
