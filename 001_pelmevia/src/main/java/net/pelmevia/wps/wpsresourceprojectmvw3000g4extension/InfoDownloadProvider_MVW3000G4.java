/*
 * Download provider for the INFO memory area, tracked under the INFO resource property key;
 * createResourceLookup returns a new provider bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_MVW3000G4 extends AbstractResourceDownloadProvider {

    public InfoDownloadProvider_MVW3000G4() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        InfoDownloadProvider_MVW3000G4 provider = new InfoDownloadProvider_MVW3000G4();
        provider.setResource(resource);
        return provider;
    }

}
