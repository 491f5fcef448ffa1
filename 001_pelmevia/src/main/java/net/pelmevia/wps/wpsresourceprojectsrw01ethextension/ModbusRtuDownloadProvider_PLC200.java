/*
 * Download provider for the MODBUS_RTU memory area under the COMMUNICATIONS properties key; all
 * other behaviour comes from AbstractResourceDownloadProvider.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class ModbusRtuDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    public ModbusRtuDownloadProvider_PLC200() {
        super(AbstractControllerMemoryArea.AREAS.MODBUS_RTU, ResourceProperties.KEY.COMMUNICATIONS);
    }
    
    @Override
    public ResourceLookup createResourceLookup() {
        // The copy is bound to the same resource through setResource, so it targets the same
        // project resource.
        ModbusRtuDownloadProvider_PLC200 resourceDownload = new ModbusRtuDownloadProvider_PLC200();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }
}
