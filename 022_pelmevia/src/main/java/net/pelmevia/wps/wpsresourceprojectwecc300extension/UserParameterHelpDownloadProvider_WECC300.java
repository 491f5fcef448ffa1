/*
 * Download provider for the HELP_USER_PARAMETER memory area, tied to the USER_PARAMETER property
 * key; the base class AbstractResourceDownloadProvider carries out the transfer.
 * createResourceLookup creates a new provider of the same type and binds it to the same resource
 * before returning it.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserParameterHelpDownloadProvider_WECC300 extends AbstractResourceDownloadProvider {

    public UserParameterHelpDownloadProvider_WECC300() {
        super(AbstractControllerMemoryArea.AREAS.HELP_USER_PARAMETER, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserParameterHelpDownloadProvider_WECC300 parameterProvider = new UserParameterHelpDownloadProvider_WECC300();
        parameterProvider.setResource(resource);
        return parameterProvider;
    }
    
}
