package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Responsible to download Modbus TCP files to the SCA700 resource.
 */
public class ModbusTcpDownloadProvider_SCA700 extends AbstractResourceDownloadProvider {

    /**
     * Default constructor of ModbusTcpDownloadProvider_SCA700.
     */
    public ModbusTcpDownloadProvider_SCA700() {
        // The TCP file is bound to the MODBUS_TCP memory area and stored under the COMMUNICATIONS
        // properties key, which it shares with the RTU provider.
        super(AbstractControllerMemoryArea.AREAS.MODBUS_TCP, ResourceProperties.KEY.COMMUNICATIONS);
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup() 
     * @return ResourceLookup interface instance of ModbusTcpDownloadProvider_SCA700.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new provider is handed the same resource, so lookups made through it resolve against
        // this resource.
        ModbusTcpDownloadProvider_SCA700 provider = new ModbusTcpDownloadProvider_SCA700();
        provider.setResource(resource);
        return provider;
    }

}
