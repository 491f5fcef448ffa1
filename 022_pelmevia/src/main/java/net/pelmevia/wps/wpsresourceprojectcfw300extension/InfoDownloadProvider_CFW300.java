/*
 * Registers a download provider that pairs the INFO memory area with the INFO resource key.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_CFW300 extends AbstractResourceDownloadProvider {
    public InfoDownloadProvider_CFW300() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup creates a new provider with the same INFO pairing and hands it the resource
        // this one holds, which may be null.
        InfoDownloadProvider_CFW300 instance = new InfoDownloadProvider_CFW300();
        instance.setResource(super.resource);
        return instance;
    }
}
