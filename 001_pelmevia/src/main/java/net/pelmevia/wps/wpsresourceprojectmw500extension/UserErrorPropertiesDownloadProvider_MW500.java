/*
 * Offers the user-error bin file for download into the USER_ERROR memory area, gated by the
 * user-parameter compile check and a size check.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserErrorPropertiesDownloadProvider_MW500 extends AbstractResourceDownloadProvider {

    public UserErrorPropertiesDownloadProvider_MW500() {
        super(AbstractControllerMemoryArea.AREAS.USER_ERROR, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserErrorPropertiesDownloadProvider_MW500 provider = new UserErrorPropertiesDownloadProvider_MW500();
        provider.setResource(resource);
        return provider;
    }

    /**
     * True only when the compile status and user-parameter key verify, a bin file exists, and the
     * USER_ERROR area is at least as large as the file. The && order keeps getSize from being
     * called on a null file. An area size of 1204 with a file size of 1300 gives false.
     */
    @Override
    public boolean canDownload() {
        AbstractControllerMemoryArea abstractControllerMemoryArea = getResource().getLookup().lookup(AbstractControllerMemoryArea.class);
        int areaSize = abstractControllerMemoryArea.getSize(AbstractControllerMemoryArea.AREAS.USER_ERROR);
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.USER_PARAMETER) && getBinFile() != null && (areaSize >= getBinFile().getSize());
    }

}
