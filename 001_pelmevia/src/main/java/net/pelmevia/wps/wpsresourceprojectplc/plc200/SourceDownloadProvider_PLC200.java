package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * A classe que disponibiliza o download do código fonte do programa compilado
 *
 */
public class SourceDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    /**
     * Contrutor básico
     */
    public SourceDownloadProvider_PLC200() {
        // Binds this provider to the SOURCE memory area and the SOURCE status key, so its download
        // state is tracked apart from the other areas.
        super(AbstractControllerMemoryArea.AREAS.SOURCE, ResourceProperties.KEY.SOURCE);
    }

    /**
     * Método que cria de fato o lookup
     *
     * @return retorna o lookup
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a fresh provider that shares the current resource, so each lookup gets its own
        // instance bound to the same resource.
        SourceDownloadProvider_PLC200 sourceDownloadProvider = new SourceDownloadProvider_PLC200();
        sourceDownloadProvider.setResource(resource);
        return sourceDownloadProvider;
    }

}
