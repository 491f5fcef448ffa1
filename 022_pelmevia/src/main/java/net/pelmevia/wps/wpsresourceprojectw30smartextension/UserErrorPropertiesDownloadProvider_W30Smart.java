/*
 * Decides whether the compiled binary for the user error memory area may be downloaded. The
 * constructor ties the provider to that area and the user parameter key, createResourceLookup
 * returns a new provider on the same resource, and canDownload needs compile status for that key,
 * a binary file, and an area at least as large as that binary.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserErrorPropertiesDownloadProvider_W30Smart extends AbstractResourceDownloadProvider {

    public UserErrorPropertiesDownloadProvider_W30Smart() {
        super(AbstractControllerMemoryArea.AREAS.USER_ERROR, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserErrorPropertiesDownloadProvider_W30Smart provider = new UserErrorPropertiesDownloadProvider_W30Smart();
        provider.setResource(resource);
        return provider;
    }

    @Override
    public boolean canDownload() {
        int areaSize = getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getSize(AbstractControllerMemoryArea.AREAS.USER_ERROR);
        // getBinFile is tested before its size is read. For example, a 4096-byte area with a
        // 4100-byte binary gives false.
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.USER_PARAMETER)
                && getBinFile() != null && areaSize >= getBinFile().getSize();
    }
    
}
