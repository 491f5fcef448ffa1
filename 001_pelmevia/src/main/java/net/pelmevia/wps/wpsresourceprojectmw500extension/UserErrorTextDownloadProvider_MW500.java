/*
 * Builds the download provider for the user error text memory area and registers it under the
 * USER_PARAMETER property key. createResourceLookup hands out a fresh copy bound to the same
 * resource. canDownload allows a download only when the compile-status check passes, a bin file
 * exists and the controller's TEXT_USER_ERROR area is at least as large as that file.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * User error bin file download provider for MW500.
 *
 */
public class UserErrorTextDownloadProvider_MW500 extends AbstractResourceDownloadProvider {

    public UserErrorTextDownloadProvider_MW500() {
        super(AbstractControllerMemoryArea.AREAS.TEXT_USER_ERROR,
                ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserErrorTextDownloadProvider_MW500 newProvider = new UserErrorTextDownloadProvider_MW500();
        newProvider.setResource(resource);
        return newProvider;
    }

    @Override
    public boolean canDownload() {
        int areaSize = getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getSize(
                AbstractControllerMemoryArea.AREAS.TEXT_USER_ERROR);
        // All three conditions must hold. The null test runs before getBinFile().getSize(), so a
        // missing bin file yields false rather than an exception. Example: a 4096-byte area and a
        // 4100-byte bin file give false.
        return this.getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ResourceProperties.KEY.USER_PARAMETER}) &&
                getBinFile() != null && areaSize >= getBinFile().getSize();
    }
}
