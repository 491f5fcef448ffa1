/*
 * Ties the RETAIN memory area to the RETAIN resource property key for download.
 * createResourceLookup returns a new provider bound to the same resource, so each lookup gets its
 * own instance.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class RetainDownloadProvider_SERVO extends AbstractResourceDownloadProvider {
    
    public RetainDownloadProvider_SERVO() {
        super(AbstractControllerMemoryArea.AREAS.RETAIN, ResourceProperties.KEY.RETAIN);
    }


    @Override
    public ResourceLookup createResourceLookup() {
        RetainDownloadProvider_SERVO provider = new RetainDownloadProvider_SERVO();
        provider.setResource(resource);
        return provider;
    }

}
