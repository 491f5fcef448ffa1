/*
 * Binds the SRW01 INFO memory area to the INFO resource property key through the inherited
 * download provider, and gives each lookup its own copy tied to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_SRW01 extends AbstractResourceDownloadProvider {

    public InfoDownloadProvider_SRW01() {
        super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Only the Resource is carried over; the area and key are set again by the constructor.
        InfoDownloadProvider_SRW01 provider = new InfoDownloadProvider_SRW01();
        provider.setResource(resource);
        return provider;
    }

}
