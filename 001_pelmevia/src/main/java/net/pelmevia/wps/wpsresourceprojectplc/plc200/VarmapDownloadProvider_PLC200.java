package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * A classe que disponibiliza o download da estrutura de memoria do programa
 * compilado
 *
 */
public class VarmapDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    /**
     * Contrutor básico
     */
    public VarmapDownloadProvider_PLC200() {
        // Binds this provider to the VARMAP memory area and the VARMAP status key, so the
        // memory-structure download is tracked separately.
        super(AbstractControllerMemoryArea.AREAS.VARMAP, ResourceProperties.KEY.VARMAP);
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
        VarmapDownloadProvider_PLC200 varmapDownloadProvider = new VarmapDownloadProvider_PLC200();
        varmapDownloadProvider.setResource(resource);
        return varmapDownloadProvider;
    }

    /**
     * Verifica se o download é possível de acontecer
     *
     * @return <code>true</code> se for possível o download
     */
    @Override
    public boolean canDownload() {
        // Always allows the download, whatever state the base class would check.
        return true;
    }

}
