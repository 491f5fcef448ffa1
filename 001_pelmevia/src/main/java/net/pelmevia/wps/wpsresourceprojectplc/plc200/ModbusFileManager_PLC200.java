/*
 * Gives the Modbus file manager access to the resource's communication provider. Each lookup
 * returns a new instance bound to the same resource, and getCommunicationSupportProvider finds the
 * provider in that resource's lookup on each call.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ModbusFileManagerProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

/**
 * Download the Modbus configuration files using communications provider.
 *
 */
public class ModbusFileManager_PLC200 implements ModbusFileManagerProvider, ResourceLookup {

    private Resource resource;

    @Override
    public ModbusFileManager_PLC200 createResourceLookup() {
        ModbusFileManager_PLC200 resourceDownload = new ModbusFileManager_PLC200();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource rsrc) {
        resource = rsrc;
    }

    /**
     * Get the communications provider from Resource
     *
     * @return the communications provider of the resource.
     */
    @Override
    public CommunicationSupportProvider getCommunicationSupportProvider() {
        // Looked up on every call rather than cached; without a prior setResource this throws
        // NullPointerException.
        return resource.getLookup().lookup(CommunicationSupportProvider.class);
    }

}
