/*
 * Ties the SOURCE memory area to the SOURCE resource property key for download.
 * createResourceLookup returns a fresh provider that shares only the resource reference.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class SourceDownloadProvider_SERVO extends AbstractResourceDownloadProvider {

    public SourceDownloadProvider_SERVO() {
        super(AbstractControllerMemoryArea.AREAS.SOURCE, ResourceProperties.KEY.SOURCE);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        SourceDownloadProvider_SERVO compare = new SourceDownloadProvider_SERVO();
        compare.setResource(resource);
        return compare;
    }

}
