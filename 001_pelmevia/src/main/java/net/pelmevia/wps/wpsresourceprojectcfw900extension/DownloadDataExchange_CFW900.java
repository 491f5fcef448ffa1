/*
 * Supplies the download options and the active-application choice for the device. getOptionsMap
 * builds the checkboxes and the app-selection panel shown before a download, and the chosen slot
 * is kept in the resource property "DownloadOption.AppRunning". getSelectedApp and setSelectedApp
 * read and write that property. loadProgram hands the stored slot to
 * Connection_CFW900.loadProgram, which compares it with the device. Several overridden download
 * steps here only set success to true and do not contact the device.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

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

public class DownloadDataExchange_CFW900 extends AbstractDownloadDataExchange{
    
    @Override
    public DownloadDataExchange_CFW900 createResourceLookup(){
        DownloadDataExchange_CFW900 resourceDownload = new DownloadDataExchange_CFW900();
        resourceDownload.setResource(resource);
        
        return resourceDownload;
    }
  
    @Override
    public void setResource(Resource resource){
        this.resource = resource;
    }
    
    @Override
    public boolean writeAsrSave(){
        // Reports success without any device step; disableCanMaster and enableCanMaster do the
        // same.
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
        // Accepts any resource ID.
        return true;
    }

    /**
     * Only these two names fill the selection combo box.
     */
    public enum APP_OPTIONS {
        APP1,
        APP2
    }

    /**
     * Ordinals serve as the slot values that Connection_CFW900 exchanges with the device, so
     * reordering changes what is written.
     */
    public enum APP_OPTIONS_V1 {
        APP1,
        APP2,
        APP3,
        APP4,
        APP5,
        APP6
    }

    @Override
    public LinkedHashMap<String, JComponent> getOptionsMap() {
        // LinkedHashMap keeps the options in insertion order; keys are bundle-style names and
        // values are the components to show.
        LinkedHashMap<String, JComponent> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.PROGRAM_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_PROGRAM_DOWNLOAD()));        
        optionsMap.put("ConfirmDownloadPanel.CLEAN_ALARM_HISTORY", new JCheckBox(Bundle.ConfirmDownloadPanel_CLEAN_ALARM_HISTORY()));
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION()));
        optionsMap.put("ConfirmDownloadPanel.APP_SELECTION", getAppSelectPanel());
        optionsMap.put("ConfirmDownloadPanel.CLOUD_SERVICE_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CLOUD_SERVICE_CONFIGURATION()));
        // Only the communications checkbox gets an explicit state: unselected and enabled.
        JCheckBox component = new JCheckBox(Bundle.ConfirmDownloadPanel_COMMUNICATIONS());
        component.setSelected(false);
        component.setEnabled(true);
        optionsMap.put("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD", component);
        return optionsMap;
    }
    
    private JPanel getAppSelectPanel(){
        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1d;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panel.add(new JLabel(Bundle.ConfirmDownloadPanel_ACTIVE_APP()), gridBagConstraints);            
        
        // The combo lists only APP_OPTIONS names; a stored value outside that list, such as APP3,
        // leaves JComboBox on its first item, APP1.
        JComboBox combo = new JComboBox<>();
        combo.setToolTipText(Bundle.ConfirmDownloadPanel_APP_SELECTION());        
        ArrayList<String> appOptions = new ArrayList<>();
        for(APP_OPTIONS appVal : APP_OPTIONS.values()){
            appOptions.add(appVal.name());	
        }
        combo.setModel(new DefaultComboBoxModel<>(appOptions.toArray()));
        // Preselects the stored slot, falling back to APP1 when there is no resource or no stored
        // value.
        combo.setSelectedItem((resource != null) ? (String) resource.getProperties().getOrDefault("DownloadOption.AppRunning", APP_OPTIONS.APP1.name()) : APP_OPTIONS.APP1.name());  

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5d;
        gridBagConstraints.insets = new Insets(0, 0, 0, 30);
        panel.add(combo,gridBagConstraints);
            
        return panel;
    }            
    
    @Override
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean loadProgram() {
        // Looks up the connection from the resource's lookup and passes it the stored slot.
        return  resource.getLookup().lookup(Connection_CFW900.class).loadProgram((APP_OPTIONS_V1) getSelectedApp());
    }   

    public Object getSelectedApp() {
        // Parses the stored name as APP_OPTIONS_V1 and defaults to APP1 when there is no resource
        // or property. A name outside APP1 to APP6 makes valueOf throw IllegalArgumentException.
        // The method is declared as Object, so callers cast the result.
        return APP_OPTIONS_V1.valueOf((resource != null) ? (String) resource.getProperties().getOrDefault("DownloadOption.AppRunning", APP_OPTIONS_V1.APP1.name()) : APP_OPTIONS_V1.APP1.name());
    }

    public void setSelectedApp(APP_OPTIONS_V1 selectedApp) {
        // Needs a non-null resource; stores the enum name, which is the form getSelectedApp parses
        // back.
        resource.getProperties().put("DownloadOption.AppRunning", selectedApp.name());
    }
}
