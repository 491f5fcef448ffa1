package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * A classe que disponibiliza o download dos valores das variáveis voláteis do
 * programa compilado
 *
 */
public class VolatileDownloadProvider_PLC200 extends AbstractResourceDownloadProvider {

    /**
     * Contrutor básico
     */
    public VolatileDownloadProvider_PLC200() {
        // Binds this provider to the VOLATILE memory area and the VOLATILE status key.
        super(AbstractControllerMemoryArea.AREAS.VOLATILE, ResourceProperties.KEY.VOLATILE);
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
        VolatileDownloadProvider_PLC200 volatileDownloadProvider = new VolatileDownloadProvider_PLC200();
        volatileDownloadProvider.setResource(resource);
        return volatileDownloadProvider;
    }

    /**
     * Executa o download e marca os eventos de log como compilados.
     */
    @Override
    public void download() {
        // The base download runs first; only after it does the log-event key go back to COMPILE,
        // so the log events are marked as still needing a download.
        super.download();
        getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
    }

    /**
     * Retorna o estado de sucesso do comando
     *
     * @param isCommandSuccess true / false, verdadeiro quando obteve sucesso
     */
    @Override
    public void downloadResult(boolean isCommandSuccess) {
        // On failure nothing is called, so neither this area's status nor the LOGEVENT key moves
        // to DOWNLOAD; both advance only together on success.
        if (isCommandSuccess) {
            super.downloadResult(isCommandSuccess);
            getResourceProperties().setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.DOWNLOAD);
        }
    }
}
