/*
 * Download provider for the VOLATILE memory area that also drives the LOGEVENT resource-property
 * key: starting a download marks it COMPILE and a successful result marks it DOWNLOAD.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VolatileDownloadProvider_PLC201 extends AbstractResourceDownloadProvider {

    public VolatileDownloadProvider_PLC201() {
        super(AbstractControllerMemoryArea.AREAS.VOLATILE, ResourceProperties.KEY.VOLATILE);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        VolatileDownloadProvider_PLC201 provider = new VolatileDownloadProvider_PLC201();
        provider.setResource(resource);
        return provider;
    }

    @Override
    public void download() {
        // The inherited download runs first, then LOGEVENT is set to COMPILE until a result
        // arrives.
        super.download();
        getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    public void downloadResult(boolean state) {
        // On failure nothing is called, neither the inherited handling nor the LOGEVENT update, so
        // LOGEVENT stays at what download() set, e.g. COMPILE.
        if (state) {
            super.downloadResult(state);
            getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

}
