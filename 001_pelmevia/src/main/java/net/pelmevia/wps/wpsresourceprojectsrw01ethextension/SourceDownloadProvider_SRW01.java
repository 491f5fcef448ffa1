/*
 * Ties the inherited download handling to the SOURCE memory area and SOURCE property key, with the
 * same constructor arguments as the PLC200 source provider.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class SourceDownloadProvider_SRW01 extends AbstractResourceDownloadProvider {

    public SourceDownloadProvider_SRW01() {
        super(AbstractControllerMemoryArea.AREAS.SOURCE, ResourceProperties.KEY.SOURCE);
    }
    
    
    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance is built and given this resource before it is returned.
        var compare = new SourceDownloadProvider_SRW01();
        compare.setResource(resource);
        return compare;
    }
    
}
