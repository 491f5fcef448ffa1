/*
 * Download provider for the PLC201 MODBUS_RTU memory area, tracked under the COMMUNICATIONS key
 * that the Modbus TCP and MQTT providers also use. createResourceLookup returns a new copy bound
 * to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class ModbusRtuDownloadProvider_PLC201 extends AbstractResourceDownloadProvider {

    public ModbusRtuDownloadProvider_PLC201() {
        super(AbstractControllerMemoryArea.AREAS.MODBUS_RTU, ResourceProperties.KEY.COMMUNICATIONS);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        ModbusRtuDownloadProvider_PLC201 provider = new ModbusRtuDownloadProvider_PLC201();
        provider.setResource(resource);
        return provider;
    }
}
