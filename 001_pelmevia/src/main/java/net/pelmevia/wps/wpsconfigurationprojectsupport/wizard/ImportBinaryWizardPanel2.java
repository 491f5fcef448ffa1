/*
 * Backup-file step of the import wizard. The visual panel is created lazily and reports its
 * changes back to this panel. A "changedBackupFile" event re-checks that the file name is not
 * empty and sets or clears the wizard error message. Listeners are notified only when validity
 * actually flips. readSettings copies the descriptor's properties into the component, and
 * storeSettings writes the chosen file and path back. The file name also becomes the configuration
 * name.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ImportBinaryWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>,PropertyChangeListener {

    private ImportConfigurationVisualPanel2 component;
    private WizardDescriptor model;
    private final ChangeSupport support = new ChangeSupport(ImportBinaryWizardPanel2.class);
    /**
     * This starts false, so the wizard cannot advance until a non-empty backup file name is
     * reported.
     */
    private boolean isValid = false;
    
    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    @Override
    public ImportConfigurationVisualPanel2 getComponent() {
        if (component == null) {
            component = new ImportConfigurationVisualPanel2();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }


    /**
     * model is only set in readSettings, so this must not run before the wizard has called
     * readSettings.
     */
    private void setMessage(String message){
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE,message);
    }
    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * This fires only on a real false-to-true or true-to-false change, so repeated edits do not
     * re-notify the wizard.
     */
    protected final void fireChangeEvent(boolean oldState, boolean newState) {
        if (oldState != newState) {
            support.fireChange();
        }
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model=model;
        getComponent().setBackupFile((String)model.getProperty(ImportBinaryWizardDescriptor.FILE_NAME));
        getComponent().setSourcePath((String)model.getProperty(ImportBinaryWizardDescriptor.SOURCE_PATH_NAME));
        getComponent().setExtension((String)model.getProperty(ImportBinaryWizardDescriptor.FILE_EXTENSION));
        getComponent().setFileDescription((String)model.getProperty(ImportBinaryWizardDescriptor.FILE_DESCRIPTION));
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty(ImportBinaryWizardDescriptor.FILE_NAME,getComponent().getBackupFile());
        // The backup file name is reused as the configuration name. The action uses it as the base
        // name of the temp unpack folder.
        model.putProperty(ImportBinaryWizardDescriptor.CONFIGURATION_NAME,getComponent().getBackupFile());
        model.putProperty(ImportBinaryWizardDescriptor.SOURCE_PATH_NAME,getComponent().getSourcePath());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState=isValid;
        // Other property names leave isValid unchanged, and fireChangeEvent then sends nothing.
        if (evt.getPropertyName().equals("changedBackupFile")){
            isValid= checkValidity();
        }
        fireChangeEvent(oldState,isValid);
    }

    private boolean checkValidity() {
        boolean valid=true;
        if(getComponent().getBackupFile().isEmpty()){
            valid=false;
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message3"));
        }else
            setMessage(null);
        return valid;
    }
}
