/*
 * Download exchange for the CVW500 resource that creates lookups bound to its resource and
 * supplies the option checkboxes for the download confirmation step. Its device steps report
 * success without doing any exchange.
 */
package net.pelmevia.wps.wpsresourceprojectcvw500g1extension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_CVW500 extends AbstractDownloadDataExchange {

    /**
     * Builds a new exchange and passes it this instance's resource, so each lookup works on the
     * same resource.
     */
    @Override
    public DownloadDataExchange_CVW500 createResourceLookup() {
        DownloadDataExchange_CVW500 resourceDownload = new DownloadDataExchange_CVW500();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Sets the shared success flag to true and returns it, so later reads of the flag agree with
     * the result; the next three methods follow the same pattern.
     */
    public boolean writeAsrSave() {
        success = true;
        return success;
    }

    public boolean disableCanMaster() {
        success = true;
        return success;
    }

    public boolean enableCanMaster() {
        success = true;
        return success;
    }

    public boolean verifyResourceID(String resourceUniqueId) {
        success = true;
        return success;
    }

    /**
     * Builds a new insertion-ordered map on each call, so the options appear in the order they are
     * put here and earlier checkbox states are not carried over. Each key is the bundle key of its
     * caption.
     */
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION()));
        return optionsMap;
    }

    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
