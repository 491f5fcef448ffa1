/*
 * Supplies the SCA700 download behaviour: its overridden steps report success without any device
 * traffic, and getOptionsMap builds the checkboxes offered before a download.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_SCA700 extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_SCA700 createResourceLookup() {
        var resourceDownload  = new DownloadDataExchange_SCA700();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Accepts any id, so no resource id check blocks a download for this device.
     */
    public boolean verifyResourceID(String resourceUniqueId) {
        return true;
    }

    /**
     * Sets the inherited success flag as well as returning it, so code that reads success
     * afterwards also sees true.
     */
    @Override
    public boolean writeAsrSave() {
        success = true;

        return success;
    }
    
    /**
     * Like writeAsrSave, reports success without any device action; enableCanMaster does the same.
     */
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
    
    /**
     * Returns a fresh map on each call, keyed by resource bundle keys; LinkedHashMap keeps
     * insertion order, so entries iterate as program download, stop/run auto, initialize
     * variables, CAN configuration, communications.
     */
    public LinkedHashMap<String, JComponent> getOptionsMap() {
        var optionsMap = new LinkedHashMap<String, JComponent>();

        optionsMap.put("ConfirmDownloadPanel.PROGRAM_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_PROGRAM_DOWNLOAD()));

        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));

        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));

        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION()));

        // Only this checkbox has its selected and enabled state set explicitly; the others keep
        // the JCheckBox defaults, which are also unselected and enabled.
        var communicationsCheckBox = new JCheckBox(Bundle.ConfirmDownloadPanel_COMMUNICATIONS());
        communicationsCheckBox.setSelected(false);
        communicationsCheckBox.setEnabled(true);
        optionsMap.put("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD", communicationsCheckBox);

        return optionsMap;
    }

    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
