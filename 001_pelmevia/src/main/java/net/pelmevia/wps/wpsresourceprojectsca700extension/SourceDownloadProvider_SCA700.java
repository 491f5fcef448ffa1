package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Responsible to download Source code files to the SCA700 resource.
 */
public class SourceDownloadProvider_SCA700 extends AbstractResourceDownloadProvider {

    /**
     * Default constructor of SourceDownloadProvider_SCA700.
     */
    public SourceDownloadProvider_SCA700() {
        // The source file is bound to the SOURCE memory area and stored under the SOURCE
        // properties key.
        super(AbstractControllerMemoryArea.AREAS.SOURCE, ResourceProperties.KEY.SOURCE);
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup() 
     * @return ResourceLookup interface instance of SourceDownloadProvider_SCA700.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new provider is handed the same resource, so it downloads against the same project
        // resource.
        SourceDownloadProvider_SCA700 provider = new SourceDownloadProvider_SCA700();
        provider.setResource(resource);
        return provider;
    }

}
