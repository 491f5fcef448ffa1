/*
 * Download provider for the PLC201 MQTT memory area, tracked under the COMMUNICATIONS key shared
 * with both Modbus providers. createResourceLookup returns a new copy bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MqttDownloadProvider_PLC201 extends AbstractResourceDownloadProvider {

    public MqttDownloadProvider_PLC201() {
        super(AbstractControllerMemoryArea.AREAS.MQTT, ResourceProperties.KEY.COMMUNICATIONS);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MqttDownloadProvider_PLC201 provider = new MqttDownloadProvider_PLC201();
        provider.setResource(resource);
        return provider;
    }
}
