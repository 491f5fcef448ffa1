/*
 * Download provider for the SSW900 INFO memory area, keyed to the INFO resource property;
 * createResourceLookup returns a new provider bound to the same resource, so each lookup starts
 * from the base class's initial state.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_SSW900 extends AbstractResourceDownloadProvider {

    public InfoDownloadProvider_SSW900() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        InfoDownloadProvider_SSW900 provider = new InfoDownloadProvider_SSW900();
        provider.setResource(resource);
        return provider;
    }

}
