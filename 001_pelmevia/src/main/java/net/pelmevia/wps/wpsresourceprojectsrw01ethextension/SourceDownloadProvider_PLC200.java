/*
 * Ties the inherited resource download handling to the SOURCE memory area and SOURCE property key;
 * apart from the class name it matches the retain provider in this package.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class SourceDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public SourceDownloadProvider_PLC200() {
        super(AbstractControllerMemoryArea.AREAS.SOURCE, ResourceProperties.KEY.SOURCE);
    }
    
    
    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new provider rather than this one, after handing it the current resource.
        SourceDownloadProvider_PLC200 sourceDownloadProvider_PLC200 = new SourceDownloadProvider_PLC200();
        sourceDownloadProvider_PLC200.setResource(resource);
        return sourceDownloadProvider_PLC200;
    }
    
}
