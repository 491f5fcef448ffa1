/*
 * Binds an SCA700 resource to the Modbus file-management contract and resolves the communication
 * support provider from that resource's lookup on every call, without caching it.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ModbusFileManagerProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

/**
 * Is responsible to manage Modbus Rtu and Modbus Tcp files.
 */
public class ModbusFileManager_SCA700 implements ModbusFileManagerProvider, ResourceLookup {

    private Resource resource;

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup() 
     */
    @Override
    public ModbusFileManager_SCA700 createResourceLookup() {
        // Only the resource reference is copied, so the copy answers
        // getCommunicationSupportProvider from the same resource lookup.
        ModbusFileManager_SCA700 resourceDownload = new ModbusFileManager_SCA700();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#setResource(net.pelmevia.wps.wpsprojectapi.Resource)
     * @param resource resource instance to be set.
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * @see net.pelmevia.wps.wpscommunicationsupport.ModbusFileManagerProvider#getCommunicationSupportProvider()
     * @return CommunicationSupportProvider instance.
     */
    @Override
    public CommunicationSupportProvider getCommunicationSupportProvider() {
        // Needs setResource to have run first; with no resource set, this throws
        // NullPointerException.
        return resource.getLookup().lookup(CommunicationSupportProvider.class);
    }

}
