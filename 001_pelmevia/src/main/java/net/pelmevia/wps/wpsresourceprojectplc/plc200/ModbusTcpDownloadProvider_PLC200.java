/*
 * Download provider for the MODBUS_TCP memory area. The parent class does the transfer, using the
 * area and properties key given in the constructor; createResourceLookup returns a new provider
 * bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Provides download for Modbus TCP
 *
 */
public class ModbusTcpDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public ModbusTcpDownloadProvider_PLC200() {
        // Uses the same COMMUNICATIONS key as the Modbus RTU and MQTT providers.
        super(AbstractControllerMemoryArea.AREAS.MODBUS_TCP, ResourceProperties.KEY.COMMUNICATIONS);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        ModbusTcpDownloadProvider_PLC200 provider = new ModbusTcpDownloadProvider_PLC200();
        provider.setResource(resource);
        return provider;
    }

}
