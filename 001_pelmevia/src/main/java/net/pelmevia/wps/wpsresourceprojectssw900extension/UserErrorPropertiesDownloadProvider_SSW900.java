/*
 * Defines the download provider for user error properties. It pairs the USER_ERROR memory area
 * with the USER_PARAMETER resource key in AbstractResourceDownloadProvider, which does the work.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * @see AbstractResourceDownloadProvider
 */
public class UserErrorPropertiesDownloadProvider_SSW900 extends AbstractResourceDownloadProvider {

    public UserErrorPropertiesDownloadProvider_SSW900() {
        super(AbstractControllerMemoryArea.AREAS.USER_ERROR, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new provider each time, with the same resource reference set on it.
        UserErrorPropertiesDownloadProvider_SSW900 provider = new UserErrorPropertiesDownloadProvider_SSW900();
        provider.setResource(this.resource);

        return provider;
    }

}
