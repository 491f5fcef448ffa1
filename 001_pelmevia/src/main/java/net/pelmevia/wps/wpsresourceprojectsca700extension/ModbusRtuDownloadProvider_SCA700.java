package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Responsible to download Modbus RTU files to the SCA700 resource.
 */
public class ModbusRtuDownloadProvider_SCA700 extends AbstractResourceDownloadProvider {

    /**
     * Default constructor of ModbusRtuDownloadProvider_SCA700.
     */
    public ModbusRtuDownloadProvider_SCA700() {
        // The RTU file is bound to the MODBUS_RTU memory area and stored under the COMMUNICATIONS
        // properties key, which it shares with the TCP provider.
        super(AbstractControllerMemoryArea.AREAS.MODBUS_RTU, ResourceProperties.KEY.COMMUNICATIONS);
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup() 
     * @return ResourceLookup interface instance of ModbusRtuDownloadProvider_SCA700.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new provider is handed the same resource, so lookups made through it resolve against
        // this resource.
        ModbusRtuDownloadProvider_SCA700 provider = new ModbusRtuDownloadProvider_SCA700();
        provider.setResource(resource);
        return provider;
    }

}
