/*
 * Download provider for the MQTT memory area. The parent class does the transfer, using the area
 * and key given in the constructor; createResourceLookup returns a new provider bound to the same
 * resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Provides download for MQTT memory
 *
 */
public class MqttDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public MqttDownloadProvider_PLC200() {
        // Uses the same COMMUNICATIONS key as both Modbus providers.
        super(AbstractControllerMemoryArea.AREAS.MQTT, ResourceProperties.KEY.COMMUNICATIONS);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MqttDownloadProvider_PLC200 provider = new MqttDownloadProvider_PLC200();
        provider.setResource(resource);
        return provider;
    }

}
