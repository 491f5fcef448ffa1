/*
 * Download provider for the PLC300 source memory area, binding the SOURCE area to the SOURCE
 * resource property key in the superclass.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class SourceDownloadProvider_PLC300 extends AbstractResourceDownloadProvider{
    
    public SourceDownloadProvider_PLC300(){
        super(AbstractControllerMemoryArea.AREAS.SOURCE,ResourceProperties.KEY.SOURCE);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new provider that carries only this provider's resource.
        SourceDownloadProvider_PLC300 provider = new SourceDownloadProvider_PLC300();
        provider.setResource(resource);
        return provider;
    }
    
}
