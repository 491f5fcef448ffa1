/*
 * Download provider for the HELP_USER_MSG memory area, tied to the USER_PARAMETER property key
 * like the other providers in this package. All transfer behaviour comes from
 * AbstractResourceDownloadProvider. createResourceLookup returns a new provider of this type bound
 * to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class UserMsgHelpDownloadProvider_WECC300 extends AbstractResourceDownloadProvider {

    public UserMsgHelpDownloadProvider_WECC300() {
        super(AbstractControllerMemoryArea.AREAS.HELP_USER_MSG, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        UserMsgHelpDownloadProvider_WECC300 provider = new UserMsgHelpDownloadProvider_WECC300();
        provider.setResource(resource);
        return provider;
    }

}
