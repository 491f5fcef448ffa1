package net.pelmevia.wps.wpsprojectapi;

/**
 * Interface que permite um recurso acessar o servidor em nuvem e fazer
 * o download de uma nova versão de seus arquivos
 *
 */ 
public interface ResourceDownloadProvider {

    /**
     * Downloads the resource
     */
    void downloadResource();
    
    /**
     * Downloads only the cloud service resource
     */
    void downloadOnlyCloudServiceResource();
    
}
