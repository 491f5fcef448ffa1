/*
 * Download provider for the cloud service configuration; it binds the CLOUD_SERVICES memory area
 * to the matching resource property key and leaves the download work to its base class.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class CloudServiceDownloadProvider_CFW900 extends AbstractResourceDownloadProvider{
    
    public CloudServiceDownloadProvider_CFW900() {
        super(AbstractControllerMemoryArea.AREAS.CLOUD_SERVICES, ResourceProperties.KEY.CLOUD_SERVICES);
    }
    
    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup copy is a fresh instance sharing the same resource.
        CloudServiceDownloadProvider_CFW900 result = new CloudServiceDownloadProvider_CFW900();
        result.setResource(resource);
        return result;
    }
    
}
