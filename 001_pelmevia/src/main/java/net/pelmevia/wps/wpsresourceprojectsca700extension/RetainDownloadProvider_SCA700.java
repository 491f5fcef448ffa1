package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Responsible to download Retain files to the SCA700 resource.
 */
public class RetainDownloadProvider_SCA700 extends AbstractResourceDownloadProvider {

    /**
     * Default constructor of RetainDownloadProvider_SCA700.
     */
    public RetainDownloadProvider_SCA700() {
        // The retain file is bound to the RETAIN memory area and stored under the RETAIN
        // properties key.
        super(AbstractControllerMemoryArea.AREAS.RETAIN, ResourceProperties.KEY.RETAIN);
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup() 
     * @return ResourceLookup interface instance of RetainDownloadProvider_SCA700.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new provider is handed the same resource, so it downloads against the same project
        // resource.
        RetainDownloadProvider_SCA700 provider = new RetainDownloadProvider_SCA700();
        provider.setResource(resource);
        return provider;
    }

}
