/*
 * Gives Modbus file handling the communication support of one resource. The support is found
 * through that resource's lookup on each call, and copies made by createResourceLookup share the
 * resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ModbusFileManagerProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class ModbusFileManager_PLC201 implements ModbusFileManagerProvider, ResourceLookup {

    private Resource resource;

    public ModbusFileManager_PLC201() {
    }

    @Override
    public ModbusFileManager_PLC201 createResourceLookup() {
        ModbusFileManager_PLC201 resourceDownload = new ModbusFileManager_PLC201();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public CommunicationSupportProvider getCommunicationSupportProvider() {
        // Returns null when no CommunicationSupportProvider is registered, and needs setResource
        // to have run first.
        return resource.getLookup().lookup(CommunicationSupportProvider.class);
    }
}
