/*
 * Sets up a download provider for the user-parameter text memory area under the user-parameter
 * resource key; the inherited base does the download work, and this subclass only fixes area and
 * key.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserParameterTextDownloadProvider_CFW900 extends AbstractResourceDownloadProvider
{

    public UserParameterTextDownloadProvider_CFW900()
    {
        super(AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER,
              ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup()
    {
        UserParameterTextDownloadProvider_CFW900 provider = new UserParameterTextDownloadProvider_CFW900();
        // The new provider gets the resource held by this one, so the returned lookup works on
        // that same resource.
        provider.setResource(resource);
        return provider;
    }
 
}
