/*
 * Gives Modbus file handling access to a resource's communication support, which it looks up from
 * the resource on each call rather than storing.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ModbusFileManagerProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class ModbusFileManager_PLC200 implements ModbusFileManagerProvider, ResourceLookup {

    private Resource resource;

    @Override
    public ModbusFileManager_PLC200 createResourceLookup() {
        // The copy carries over only the resource reference.
        ModbusFileManager_PLC200 resourceDownload = new ModbusFileManager_PLC200();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public CommunicationSupportProvider getCommunicationSupportProvider() {
        // Resolved fresh on each call; setResource must come first, or resource is null and this
        // line throws.
        return resource.getLookup().lookup(CommunicationSupportProvider.class);
    }

}
