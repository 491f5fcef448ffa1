/*
 * Download provider for the PLC300 VOLATILE memory area that also tracks the LOGEVENT resource
 * key. Starting a download marks LOGEVENT as COMPILE, and only a successful result moves it to
 * DOWNLOAD.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VolatileDownloadProvider_PLC300 extends AbstractResourceDownloadProvider {

    public VolatileDownloadProvider_PLC300() {
        super(AbstractControllerMemoryArea.AREAS.VOLATILE, ResourceProperties.KEY.VOLATILE);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        VolatileDownloadProvider_PLC300 freeMemoryDownload = new VolatileDownloadProvider_PLC300();
        freeMemoryDownload.setResource(this.resource);
        return freeMemoryDownload;
    }

    @Override
    public void download() {
        // The base download runs first, so LOGEVENT is set to COMPILE only after it returns
        // without throwing.
        super.download();
        
        getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    public void downloadResult(boolean sucess) {
        // On failure neither super.downloadResult nor the key update runs. LOGEVENT therefore
        // keeps the COMPILE status that download set.
        if (sucess) {
            super.downloadResult(sucess);
            
            // A atualização só deve ser realizada se download for com sucesso
            getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

}
