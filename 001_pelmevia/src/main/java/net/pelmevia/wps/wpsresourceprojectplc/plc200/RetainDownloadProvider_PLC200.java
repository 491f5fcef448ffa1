/*
 * Supplies the download provider for the retain memory area of PLC200 resources, and the
 * supersedes attribute makes lookups under the PLC200 services path return it in place of the
 * PLC300 retain provider. The superclass does the work; this class fixes the memory area and
 * resource property key and creates copies bound to a resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DownloadProvider.class, path = "Instances/Services/PLC200",
        supersedes = {"net.pelmevia.wps.wpsresourceprojectplc.plc300.RetainDownloadProvider_PLC300"} )
public class RetainDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    //<editor-fold defaultstate="collapsed" desc="Constructor">
    public RetainDownloadProvider_PLC200() {
        // Pairs the RETAIN memory area with the RETAIN resource property key.
        super(AbstractControllerMemoryArea.AREAS.RETAIN,
                ResourceProperties.KEY.RETAIN
        );
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Factory methods...">
    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup gets a new provider that carries this instance's resource.
        RetainDownloadProvider_PLC200 provider = new RetainDownloadProvider_PLC200();
        provider.setResource(resource);
        return provider;
    }
//</editor-fold>
}
