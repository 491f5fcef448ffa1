/*
 * Download provider for the PLC300 retain memory area, binding the RETAIN area to the RETAIN
 * resource property key in the superclass.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class RetainDownloadProvider_PLC300 extends AbstractResourceDownloadProvider{
    
    public RetainDownloadProvider_PLC300(){
        super(AbstractControllerMemoryArea.AREAS.RETAIN,ResourceProperties.KEY.RETAIN);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new provider that carries only this provider's resource.
        RetainDownloadProvider_PLC300 provider = new RetainDownloadProvider_PLC300();
        provider.setResource(resource);
        return provider;
    }
    
}
