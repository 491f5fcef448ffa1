/*
 * Gives the Modbus file manager of a PLC300 resource access to that resource's communication
 * support. createResourceLookup() makes a copy bound to the same resource, and
 * getCommunicationSupportProvider() looks the provider up in the resource's lookup, so
 * setResource() must come first.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ModbusFileManagerProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class ModbusFileManager_PLC300 implements ModbusFileManagerProvider, ResourceLookup {
    
    private Resource resource;
    
    @Override
    public ModbusFileManager_PLC300 createResourceLookup() {
        ModbusFileManager_PLC300 resourceDownload = new ModbusFileManager_PLC300();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }
    
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    @Override
    public CommunicationSupportProvider getCommunicationSupportProvider() {
        return resource.getLookup().lookup(CommunicationSupportProvider.class);

    }
    
}
