/*
 * Wizard step built on the WizardDescriptor.Panel API that lets the user pick a device action and
 * keeps that choice in the shared wizard property dscanAction. readSettings stores the descriptor,
 * fills the panel header from serviceTitle and DriveScan, and preselects the option matching any
 * earlier dscanAction, or create when none is stored. storeSettings writes dscanMode as ANY and
 * then converts the panel's current option back into a DSCAN_ACTION. updateAction writes into the
 * descriptor kept by readSettings, so readSettings must run before storeSettings.
 */
package net.pelmevia.wps.wpsdatacollector;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

public class CloudServiceWizardPanelActionType implements WizardDescriptor.Panel<WizardDescriptor>{
    private CloudServicePanelActionType component;
    private boolean valid;
    private final ChangeSupport support;
    
    public CloudServiceWizardPanelActionType() {
        this.support = new ChangeSupport(this);
    }
    
    @Override
    public CloudServicePanelActionType getComponent() {
        // The panel is created lazily and reused, so its header and selection persist across
        // visits; the preferred size is reapplied on every call.
        if (component == null) {
            component = new CloudServicePanelActionType();
        }
        component.setPreferredSize(new Dimension(510, 430));
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    private WizardDescriptor settings;
    
    @Override
    public void readSettings(WizardDescriptor settings) {
        this.settings = settings;
        boolean restartWizard = false;
                
        getComponent().setTitle((String) settings.getProperty("serviceTitle"));
        getComponent().setPath((String) settings.getProperty("DriveScan"));
        getComponent().setImage(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-64.png")));
        // When no action is stored yet, create is preselected, and any enum constant not matched
        // in the switch also falls back to create.
        if (settings.getProperty("dscanAction") != null) {
            // The cast throws ClassCastException if another step stored something other than a
            // DSCAN_ACTION under this key.
            switch ((CloudServiceWizardPanelManagement.DSCAN_ACTION) settings.getProperty("dscanAction")) {
                case DELETE:
                    getComponent().setDeviceDelete(true);
                    break;
                case UPDATE:
                    getComponent().setDeviceUpdate(true);
                    break;
                case REPLACE:
                    getComponent().setDeviceReplace(true);
                    break;
                default:
                    getComponent().setDeviceCreate(true);
                    break;
            }
        } else {
            getComponent().setDeviceCreate(true);
        }
        // restartWizard is never set to true in this method, so entering this step always resets
        // the property to false.
        settings.putProperty("restartWizard", restartWizard);
        valid = true;
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty("dscanMode", CloudServiceWizardPanelManagement.DSCAN_MODE.ANY);
        updateAction();
    }

    @Override
    public boolean isValid() { 
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }
    
    /**
     * Checks the panel in a fixed order of update, delete and replace, with create as the
     * fallback, so the earliest true check wins; for example, if update and delete both report
     * true, UPDATE is stored.
     */
    private void updateAction(){
        CloudServiceWizardPanelManagement.DSCAN_ACTION action;
        if(getComponent().isDeviceUpdate()){
            action = CloudServiceWizardPanelManagement.DSCAN_ACTION.UPDATE;
        }else if(getComponent().isDeviceDelete()) {
            action = CloudServiceWizardPanelManagement.DSCAN_ACTION.DELETE;
        }else if(getComponent().isDeviceReplace()) {
             action = CloudServiceWizardPanelManagement.DSCAN_ACTION.REPLACE;
        }else {
            action = CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE;
        }
       // Writes into the descriptor saved by readSettings, not the one passed to storeSettings; if
       // readSettings never ran, this field is null and the call throws.
       settings.putProperty("dscanAction", action); 
    }
}
