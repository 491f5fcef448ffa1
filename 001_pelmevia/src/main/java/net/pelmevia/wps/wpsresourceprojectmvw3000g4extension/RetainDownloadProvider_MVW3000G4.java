/*
 * Download provider for the RETAIN memory area; copies made by createResourceLookup are bound to
 * the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class RetainDownloadProvider_MVW3000G4 extends AbstractResourceDownloadProvider {

    public RetainDownloadProvider_MVW3000G4() {
        // Pairs the RETAIN memory area with the RETAIN resource-properties key.
        super(AbstractControllerMemoryArea.AREAS.RETAIN, ResourceProperties.KEY.RETAIN);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // A fresh provider, bound to this provider's resource.
        final RetainDownloadProvider_MVW3000G4 provider = new RetainDownloadProvider_MVW3000G4();
        provider.setResource(this.resource);

        return provider;
    }
}
