/*
 * Sets up a download provider for the user-parameter help memory area under the user-parameter
 * resource key; the inherited base does the download work, and this subclass only fixes area and
 * key.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserParameterHelpDownloadProvider_CFW900 extends AbstractResourceDownloadProvider
{
    public UserParameterHelpDownloadProvider_CFW900()
    {
        super(AbstractControllerMemoryArea.AREAS.HELP_USER_PARAMETER,
              ResourceProperties.KEY.USER_PARAMETER);
    }
        @Override
    public ResourceLookup createResourceLookup()
    {
        UserParameterHelpDownloadProvider_CFW900 provider = new UserParameterHelpDownloadProvider_CFW900();
        // The new provider gets the resource held by this one, so the returned lookup works on
        // that same resource.
        provider.setResource(resource);
        return provider;
    }

}
