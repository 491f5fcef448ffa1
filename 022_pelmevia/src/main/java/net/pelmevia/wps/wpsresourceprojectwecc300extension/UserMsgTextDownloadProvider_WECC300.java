/*
 * Download provider for the TEXT_USER_MSG memory area. It is keyed to USER_PARAMETER, not to a
 * separate user-message key, and inherits all its transfer logic. createResourceLookup builds a
 * new instance bound to this provider's resource.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserMsgTextDownloadProvider_WECC300 extends AbstractResourceDownloadProvider {

    public UserMsgTextDownloadProvider_WECC300() {
        super(AbstractControllerMemoryArea.AREAS.TEXT_USER_MSG, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserMsgTextDownloadProvider_WECC300 provider = new UserMsgTextDownloadProvider_WECC300();
        provider.setResource(resource);
        return provider;
    }

}
