package net.pelmevia.wps.wpsresourceprojectrtdextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_RTD extends AbstractDownloadDataExchange {

    /* 
        Este método é responsável por criar uma instância para a classe de download
    */
    @Override
    public DownloadDataExchange_RTD createResourceLookup() {
        // Each call builds a fresh instance bound to the same resource; nothing else is carried
        // over.
        DownloadDataExchange_RTD r = new DownloadDataExchange_RTD();
        r.setResource(resource);
        return r;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    /* 
        Não suportado por este recurso.
    */
    public boolean uploadVarmap() {
        // Callers must not reach this, since any call throws instead of returning a result.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /* 
        Todo identificador de recurso é aceito.
    */
    public boolean verifyResourceID(String resourceId) {
        return true;
    }
    
    /* 
        Não há opções adicionais; retorna um mapa vazio.
    */
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        LinkedHashMap<String, JCheckBox> defaultMap = new LinkedHashMap<>();
        
        return defaultMap;
    }
    
    /* 
        Nada a fazer para este recurso; apenas indica sucesso.
    */
    public boolean enableCanMaster() {
        // Always reports success and also records it in the inherited success field.
        success = true;
        return success;
    }

    /* 
        Nada a fazer para este recurso; apenas indica sucesso.
    */
    public boolean disableCanMaster() {
        success = true;
        return success;
    }
    /*
        Nada a fazer para este recurso; apenas indica sucesso.
    */
    public boolean writeAsrSave() {
        success = true;
        return success;
        
    }
}
