/*
 * Decides whether the compiled binary for the user error text area may be downloaded. The
 * constructor binds that area and the user parameter key, createResourceLookup builds a fresh
 * provider sharing the same resource, and canDownload needs compile status for that key, a binary
 * file, and an area no smaller than the binary.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserErrorTextDownloadProvider_W30Smart extends AbstractResourceDownloadProvider {

    public UserErrorTextDownloadProvider_W30Smart() {
        super(AbstractControllerMemoryArea.AREAS.TEXT_USER_ERROR, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserErrorTextDownloadProvider_W30Smart provider = new UserErrorTextDownloadProvider_W30Smart();
        provider.setResource(resource);
        return provider;
    }

    @Override
    public boolean canDownload() {
        int areaSize = getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getSize(AbstractControllerMemoryArea.AREAS.TEXT_USER_ERROR);
        // Equal sizes pass, so a 2048-byte binary fits a 2048-byte area.
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.USER_PARAMETER)
                && getBinFile() != null && areaSize >= getBinFile().getSize();
    }
    
}
