/*
 * Registers a download provider that ties the user-parameter default-value memory area to the
 * USER_PARAMETER resource key.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class DefaultValueDownloadProvider_CFW300 extends AbstractResourceDownloadProvider {
    public DefaultValueDownloadProvider_CFW300() {
        super(AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup gets a new provider built with the same area and key, and the current
        // super.resource is carried over to it.
        DefaultValueDownloadProvider_CFW300 instance = new DefaultValueDownloadProvider_CFW300();
        instance.setResource(super.resource);
        return instance;
    }
}
