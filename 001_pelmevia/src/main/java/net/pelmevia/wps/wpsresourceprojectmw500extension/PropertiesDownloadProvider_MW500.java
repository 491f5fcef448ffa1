/*
 * Offers the compiled user-parameter properties bin file for download into the
 * PROPERTIES_USER_PARAMETER memory area, allowing it only when compile status holds and the file
 * fits.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class PropertiesDownloadProvider_MW500 extends AbstractResourceDownloadProvider {

    public PropertiesDownloadProvider_MW500() {
        super(AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        PropertiesDownloadProvider_MW500 provider = new PropertiesDownloadProvider_MW500();
        provider.setResource(resource);
        return provider;
    }

    /**
     * True only when the compile status and user-parameter key verify, a bin file exists, and the
     * area is at least as large as the file. The && order keeps getSize from being called on a
     * null file. An area size of 204 with a file size of 210 gives false. The area size is looked
     * up before any of these checks.
     */
    @Override
    public boolean canDownload() {
        AbstractControllerMemoryArea abstractControllerMemoryArea = getResource().getLookup().lookup(AbstractControllerMemoryArea.class);
        int areaSize = abstractControllerMemoryArea.getSize(AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER);
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.USER_PARAMETER) && getBinFile() != null && (areaSize >= getBinFile().getSize());
    }

}
