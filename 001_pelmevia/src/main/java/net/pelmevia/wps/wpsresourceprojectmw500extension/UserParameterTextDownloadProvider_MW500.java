/*
 * Builds the download provider for the user parameter text memory area, keyed by USER_PARAMETER.
 * createResourceLookup returns a new instance that shares this provider's resource. canDownload
 * gives true only if the compile-status check on USER_PARAMETER passes, a bin file is present and
 * the controller's TEXT_USER_PARAMETER area can hold the whole file.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * User parameter bin file download provider for MW500.
 *
 */
public class UserParameterTextDownloadProvider_MW500 extends AbstractResourceDownloadProvider {

    public UserParameterTextDownloadProvider_MW500() {
        super(AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER,
                ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserParameterTextDownloadProvider_MW500 newProvider = new UserParameterTextDownloadProvider_MW500();
        newProvider.setResource(resource);
        return newProvider;
    }

    @Override
    public boolean canDownload() {
        int areaSize = getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getSize(
                AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER);
        // && short-circuits, so getSize() is never called on a null bin file. A file of exactly
        // the area size still passes, for example 2048 bytes into 2048.
        return this.getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ResourceProperties.KEY.USER_PARAMETER}) &&
                getBinFile() != null && areaSize >= getBinFile().getSize();
    }
}
