/*
 * Supplies the download-side steps for this resource type. The save, CAN master and resource-ID
 * steps report success without further device work. createResourceLookup returns a new instance
 * sharing the resource, and getOptionsMap builds the option checkboxes keyed by bundle key.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_MVW01 extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_MVW01 createResourceLookup() {
        DownloadDataExchange_MVW01 resourceDownload = new DownloadDataExchange_MVW01();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource r) {
        resource = r;
    }    

    @Override
    public boolean writeAsrSave() {
        // Sets the inherited success flag as well as returning it, so a caller that reads either
        // one sees true.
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
        // Accepts any ID, including null or empty, so the resource check never fails for this
        // type.
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // The LinkedHashMap keeps insertion order, so the options appear in the order they are
        // put; here there is a single stop-run option.
        LinkedHashMap<String, JCheckBox> optionsMap;
        optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        return optionsMap;
    }

    @Override
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
