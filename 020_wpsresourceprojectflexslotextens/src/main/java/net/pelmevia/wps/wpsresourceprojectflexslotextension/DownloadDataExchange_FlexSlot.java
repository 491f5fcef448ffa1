/*
 * Implements the FlexSlot download exchange, in which the ASR save and CAN master steps do no
 * device work and simply report success. Resource lookups are new instances that carry the same
 * resource.
 */
package net.pelmevia.wps.wpsresourceprojectflexslotextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

/**
 * Classe de implementação de download para a lógica do {@link Resource}
 */
public class DownloadDataExchange_FlexSlot extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_FlexSlot createResourceLookup() {
        DownloadDataExchange_FlexSlot resourceDownload = new DownloadDataExchange_FlexSlot();
        resourceDownload.setResource(this.resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
        // Stores true in the inherited success field as well as returning it, so anything that
        // reads success later also sees true.
        success = true;
        return success;
    }

    @Override
    public boolean disableCanMaster() {
        success = true;
        return success;
    }

    @Override
    public boolean enableCanMaster() {
        success = true;
        return success;
    }

    @Override
    public boolean verifyResourceID(String resourceUniqueId) {
        // Accepts any identifier without inspecting it.
        return true;
    }

    @Override
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // Returns a new empty map on each call, so this device offers no download options.
        return new LinkedHashMap<>();
    }

}
