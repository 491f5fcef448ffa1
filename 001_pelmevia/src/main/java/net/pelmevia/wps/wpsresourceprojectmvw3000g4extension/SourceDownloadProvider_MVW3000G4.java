/*
 * Download provider for the SOURCE memory area; copies made by createResourceLookup are bound to
 * the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class SourceDownloadProvider_MVW3000G4 extends AbstractResourceDownloadProvider {

    public SourceDownloadProvider_MVW3000G4() {
        // Pairs the SOURCE memory area with the SOURCE resource-properties key.
        super(AbstractControllerMemoryArea.AREAS.SOURCE, ResourceProperties.KEY.SOURCE);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // A fresh provider, bound to this provider's resource.
        final SourceDownloadProvider_MVW3000G4 provider = new SourceDownloadProvider_MVW3000G4();
        provider.setResource(this.resource);

        return provider;
    }

}
