/*
 * Download provider for the RETAIN memory area, paired with the RETAIN resource-property key; all
 * download logic stays in the superclass and only the copy factory is added here.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class RetainDownloadProvider_PLC201 extends AbstractResourceDownloadProvider {

    public RetainDownloadProvider_PLC201() {
        super(AbstractControllerMemoryArea.AREAS.RETAIN, ResourceProperties.KEY.RETAIN);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy is a separate instance that shares this provider's resource reference.
        RetainDownloadProvider_PLC201 provider = new RetainDownloadProvider_PLC201();
        provider.setResource(resource);
        return provider;
    }
}
