/*
 * Supplies the download options for a device resource: the entries of the options dialog, the
 * active-application selector, and the APP_OPTIONS choice kept in the resource property
 * DownloadOption.AppRunning. getSelectedApp and setSelectedApp read and write that property by
 * enum name, with APP1 as the default. loadProgram hands the stored value to the resource's
 * Connection_MVW3000G4, which applies it on the device. The ASR save, the CAN master enable and
 * disable, and the resource ID check all report success without talking to the device.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_MVW3000G4 extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_MVW3000G4 createResourceLookup() {
        DownloadDataExchange_MVW3000G4 resourceDownload = new DownloadDataExchange_MVW3000G4();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    /**
     * Método que irá setar o resource para download de dados
     *
     * @param resource
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
        // Sets the inherited success flag to true and returns it; no device communication happens
        // here, and the same holds for the two CAN master methods.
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
        // Accepts any ID.
        return true;
    }

    /**
     * The ordinals are the values stored in register 5101, APP1 being 0 and APP2 being 1, so
     * reordering the constants changes what is written to the device.
     */
    public static enum APP_OPTIONS {
        APP1, APP2
    }

    @Override
    public LinkedHashMap<String, JComponent> getOptionsMap() {
        // LinkedHashMap keeps insertion order, so callers that iterate it see the options in the
        // order put here; the keys are the bundle message keys.
        LinkedHashMap<String, JComponent> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.PROGRAM_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_PROGRAM_DOWNLOAD()));
        optionsMap.put("ConfirmDownloadPanel.CLEAN_ALARM_HISTORY", new JCheckBox(Bundle.ConfirmDownloadPanel_CLEAN_ALARM_HISTORY()));
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION()));
        // The only entry that is not a checkbox: a panel holding the application combo box.
        optionsMap.put("ConfirmDownloadPanel.APP_SELECTION", getAppSelectPanel());
        optionsMap.put("ConfirmDownloadPanel.CLOUD_SERVICE_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CLOUD_SERVICE_CONFIGURATION()));
        return optionsMap;
    }

    /**
     * Builds a single grid row with the label in column 0 and the combo box in column 1; the
     * combo's larger weightx (.5 against .1) gives it most of the extra width.
     */
    private JPanel getAppSelectPanel() {
        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = .1;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panel.add(new JLabel(Bundle.ConfirmDownloadPanel_ACTIVE_APP()), gridBagConstraints);

        JComboBox combo = new JComboBox<>();
        combo.setToolTipText(Bundle.ConfirmDownloadPanel_APP_SELECTION());
        ArrayList appOptions = new ArrayList();
        // The combo items are the enum names, so a selected item can be passed straight to
        // APP_OPTIONS.valueOf.
        for (APP_OPTIONS appVal : APP_OPTIONS.values()) {
            appOptions.add(appVal.name());
        }
        combo.setModel(new DefaultComboBoxModel<>(appOptions.toArray()));  // NOI18N

        // Preselects the stored application, or APP1 when the property is absent.
        combo.setSelectedItem(resource.getProperties().getOrDefault("DownloadOption.AppRunning", APP_OPTIONS.APP1.name()));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = .5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 30);
        panel.add(combo, gridBagConstraints);
        return panel;
    }

    @Override
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean loadProgram() {
        // Finds the connection in the resource's lookup and passes it the currently stored
        // application.
        return resource.getLookup().lookup(Connection_MVW3000G4.class).loadProgram(getSelectedApp());
    }

    public APP_OPTIONS getSelectedApp() {
        // The property must hold a String equal to an enum name; any other value makes the cast or
        // valueOf throw.
        return APP_OPTIONS.valueOf((String) resource.getProperties().getOrDefault("DownloadOption.AppRunning", APP_OPTIONS.APP1.name()));
    }

    public void setSelectedApp(APP_OPTIONS selectedApp) {
        // Stores the name, which is the form that getSelectedApp and the combo box expect.
        resource.getProperties().put("DownloadOption.AppRunning", selectedApp.name());
    }
}
