/*
 * Ties the inherited resource download handling to the RETAIN memory area and RETAIN property key,
 * both passed once through the constructor.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class RetainDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public RetainDownloadProvider_PLC200() {
        super(AbstractControllerMemoryArea.AREAS.RETAIN, ResourceProperties.KEY.RETAIN);
    }
    
    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup is a fresh provider carrying this instance's resource, so callers get their
        // own object rather than this one.
        RetainDownloadProvider_PLC200 retainDownloadProvider_PLC200 = new RetainDownloadProvider_PLC200();
        retainDownloadProvider_PLC200.setResource(this.resource);
        return retainDownloadProvider_PLC200;
    }
    
}
