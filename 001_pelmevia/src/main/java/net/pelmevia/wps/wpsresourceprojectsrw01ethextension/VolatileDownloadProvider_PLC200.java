/*
 * Ties the inherited download handling to the VOLATILE memory area and key. It also records a
 * LOGEVENT status on the resource properties after a download starts and after a successful
 * result.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VolatileDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public VolatileDownloadProvider_PLC200() {
        super(AbstractControllerMemoryArea.AREAS.VOLATILE, ResourceProperties.KEY.VOLATILE);
    }
    
    
    @Override
    public ResourceLookup createResourceLookup() {
        var volatileDownloadProvider = new VolatileDownloadProvider_PLC200();
        volatileDownloadProvider.setResource(resource);
        return volatileDownloadProvider;
    }
    
    @Override
    public void download() {
        // The base download runs first; only after it returns is LOGEVENT marked COMPILE.
        super.download();
        getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
    }
    
    @Override
    public void downloadResult(boolean download) {
        // On false nothing happens: neither the base result handling nor the LOGEVENT update runs,
        // so LOGEVENT is left as it was. On true the base runs first, then LOGEVENT becomes
        // DOWNLOAD.
        if(download){
            super.downloadResult(download); 
            getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.DOWNLOAD);
        }
    }
    
}
