/*
 * Download provider for the PLC201 MODBUS_TCP memory area, tracked under the COMMUNICATIONS key
 * that the Modbus RTU and MQTT providers also use. createResourceLookup returns a new copy bound
 * to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class ModbusTcpDownloadProvider_PLC201 extends AbstractResourceDownloadProvider {

    public ModbusTcpDownloadProvider_PLC201() {
        super(AbstractControllerMemoryArea.AREAS.MODBUS_TCP, ResourceProperties.KEY.COMMUNICATIONS);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        ModbusTcpDownloadProvider_PLC201 provider = new ModbusTcpDownloadProvider_PLC201();
        provider.setResource(resource);
        return provider;
    }
}
