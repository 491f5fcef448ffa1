/*
 * Supplies the download of the user parameter properties memory area for a CFW300 resource,
 * pairing that area with the USER_PARAMETER properties key; createResourceLookup returns a new
 * provider holding the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class PropertiesDownloadProvider_CFW300 extends AbstractResourceDownloadProvider {

    public PropertiesDownloadProvider_CFW300() {
        super(AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER, ResourceProperties.KEY.USER_PARAMETER);
    }

    public ResourceLookup createResourceLookup() {
        PropertiesDownloadProvider_CFW300 downloadProvider = new PropertiesDownloadProvider_CFW300();
        downloadProvider.setResource(resource);
        return downloadProvider;
    }

}
