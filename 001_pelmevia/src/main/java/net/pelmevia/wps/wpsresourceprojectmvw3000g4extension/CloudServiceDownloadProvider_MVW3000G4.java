package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Download provider bound to the cloud services memory area and its resource property key.
 */
public class CloudServiceDownloadProvider_MVW3000G4 extends AbstractResourceDownloadProvider {

    /**
     * Ties this provider to the cloud services memory area and the matching resource property key.
     */
    public CloudServiceDownloadProvider_MVW3000G4() {
        super(AbstractControllerMemoryArea.AREAS.CLOUD_SERVICES, ResourceProperties.KEY.CLOUD_SERVICES);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup gets a new provider that carries only this one's resource.
        CloudServiceDownloadProvider_MVW3000G4 provider = new CloudServiceDownloadProvider_MVW3000G4();
        provider.setResource(resource);
        return provider;
    }
}
