package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Download provider bound to the cloud services memory area and its resource property key.
 */
public class CloudServiceDownloadProvider_SCA700 extends AbstractResourceDownloadProvider {

    public CloudServiceDownloadProvider_SCA700() {
        super(AbstractControllerMemoryArea.AREAS.CLOUD_SERVICES, ResourceProperties.KEY.CLOUD_SERVICES);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Each call returns a new provider that carries this one's resource, so lookups of
        // different resources never share one instance.
        CloudServiceDownloadProvider_SCA700 provider = new CloudServiceDownloadProvider_SCA700();
        provider.setResource(resource);
        return provider;
    }
}
