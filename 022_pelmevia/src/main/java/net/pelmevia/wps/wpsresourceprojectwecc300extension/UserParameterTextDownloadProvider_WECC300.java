/*
 * Download provider for the TEXT_USER_PARAMETER memory area, tied to the USER_PARAMETER property
 * key; its behaviour comes entirely from AbstractResourceDownloadProvider. Each call to
 * createResourceLookup returns a new instance bound to the same resource, not this one.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserParameterTextDownloadProvider_WECC300 extends AbstractResourceDownloadProvider {

    public UserParameterTextDownloadProvider_WECC300() {
        super(AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserParameterTextDownloadProvider_WECC300 provider = new UserParameterTextDownloadProvider_WECC300();
        provider.setResource(resource);
        return provider;
    }

}
