/*
 * Download provider for the MQTT memory area, filed under the COMMUNICATIONS properties key; the
 * base class does the download work.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MqttDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public MqttDownloadProvider_PLC200() {
        super(AbstractControllerMemoryArea.AREAS.MQTT, ResourceProperties.KEY.COMMUNICATIONS);
    }
    
    @Override
    public ResourceLookup createResourceLookup() {
        // The new provider shares only the resource with this one; its area and key come from its
        // own constructor.
        MqttDownloadProvider_PLC200 resourceDownload = new MqttDownloadProvider_PLC200();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }
}
