/*
 * Supplies the download of the user parameter range memory area for a CFW300 resource; it shares
 * the USER_PARAMETER properties key with the properties provider, and createResourceLookup returns
 * a new provider holding the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class RangeDownloadProvider_CFW300 extends AbstractResourceDownloadProvider {

    public RangeDownloadProvider_CFW300() {
        super(AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER, ResourceProperties.KEY.USER_PARAMETER);
    }

    public ResourceLookup createResourceLookup() {
        RangeDownloadProvider_CFW300 downloadProvider = new RangeDownloadProvider_CFW300();
        downloadProvider.setResource(resource);
        return downloadProvider;
    }

}
