/*
 * Download provider for the VARMAP memory area, paired with the VARMAP resource-property key,
 * which differs from its sibling providers by always accepting a download.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VarmapDownloadProvider_PLC201 extends AbstractResourceDownloadProvider {

    public VarmapDownloadProvider_PLC201() {
        super(AbstractControllerMemoryArea.AREAS.VARMAP, ResourceProperties.KEY.VARMAP);
    }

    /**
     * Reports the variable map as always downloadable, replacing the inherited check.
     */
    @Override
    public boolean canDownload() {
        return true;
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy is a separate instance that shares this provider's resource reference.
        VarmapDownloadProvider_PLC201 provider = new VarmapDownloadProvider_PLC201();
        provider.setResource(resource);
        return provider;
    }
}
