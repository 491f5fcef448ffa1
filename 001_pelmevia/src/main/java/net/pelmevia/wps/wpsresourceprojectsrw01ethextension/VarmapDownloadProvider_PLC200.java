/*
 * Ties the inherited download handling to the VARMAP memory area and VARMAP property key, and
 * overrides the download check.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VarmapDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public VarmapDownloadProvider_PLC200() {
        super(AbstractControllerMemoryArea.AREAS.VARMAP, ResourceProperties.KEY.VARMAP);
    }
    
    
    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a fresh provider that carries this instance's resource.
        VarmapDownloadProvider_PLC200 varmapDownloadProvider_PLC200 = new VarmapDownloadProvider_PLC200();
        varmapDownloadProvider_PLC200.setResource(resource);
        return varmapDownloadProvider_PLC200;
    }
    
    @Override
    public boolean canDownload() {
        // Answers true on every call without consulting the base class, so any caller that asks
        // this provider always gets a yes.
        return true;
    }
    
}
