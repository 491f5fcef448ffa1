/*
 * Download provider for the USER_MSG memory area, which holds the UserMsg.bin file the compiler
 * writes. It is tied to the USER_PARAMETER property key, and the transfer itself comes from
 * AbstractResourceDownloadProvider. Each lookup returns a new provider bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserMsgPropertiesDownloadProvider_WECC300 extends AbstractResourceDownloadProvider {

    public UserMsgPropertiesDownloadProvider_WECC300() {
        super(AbstractControllerMemoryArea.AREAS.USER_MSG, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserMsgPropertiesDownloadProvider_WECC300 provider = new UserMsgPropertiesDownloadProvider_WECC300();
        provider.setResource(resource);
        return provider;
    }

}
