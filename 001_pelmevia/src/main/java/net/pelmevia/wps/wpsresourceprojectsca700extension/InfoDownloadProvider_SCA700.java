/*
 * Download provider for the INFO memory area, keyed by ResourceProperties.KEY.INFO; its download
 * behaviour comes from AbstractResourceDownloadProvider, and createResourceLookup yields a new
 * provider bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_SCA700 extends AbstractResourceDownloadProvider  {

    public InfoDownloadProvider_SCA700() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    public ResourceLookup createResourceLookup() {
        var returnObj = new InfoDownloadProvider_SCA700();
        returnObj.setResource(resource);
        return returnObj;
    }
    
}
