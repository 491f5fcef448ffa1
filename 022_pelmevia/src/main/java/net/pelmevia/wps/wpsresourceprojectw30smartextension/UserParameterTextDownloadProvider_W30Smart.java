/*
 * Decides whether the compiled binary for the user parameter text area may be downloaded. The
 * constructor binds that area and the user parameter key, createResourceLookup returns a new
 * provider on the same resource, and canDownload approves only a compiled resource whose binary
 * fits the area.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserParameterTextDownloadProvider_W30Smart extends AbstractResourceDownloadProvider {

    public UserParameterTextDownloadProvider_W30Smart() {
        super(AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserParameterTextDownloadProvider_W30Smart provider = new UserParameterTextDownloadProvider_W30Smart();
        provider.setResource(resource);
        return provider;
    }

    @Override
    public boolean canDownload() {
        int areaSize = getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getSize(AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER);
        // The null check short-circuits, so getSize is never called on a missing binary. A
        // 512-byte area rejects a 600-byte binary.
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.USER_PARAMETER)
                && getBinFile() != null && areaSize >= getBinFile().getSize();
    }
    
}
