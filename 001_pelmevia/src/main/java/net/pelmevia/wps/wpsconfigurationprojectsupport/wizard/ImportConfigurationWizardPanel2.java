/*
 * Second step of the configuration import: the user names the imported configuration, picks its
 * target folder, chooses whether to open it and decides whether to overwrite an existing one.
 * readSettings seeds the visual panel from the model and always starts with overwrite disabled. A
 * property change named "overrideConfiguration" reruns checkValidity, which both re-enables the
 * overwrite option and sets the wizard error message. storeSettings writes the choices back to the
 * model.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ImportConfigurationWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    private ImportConfigurationVisualPanel3 component;
    private WizardDescriptor model;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Starts true and is recomputed only on "overrideConfiguration" events, so the step can be
     * passed without any edit.
     */
    private boolean isValid=true;

    @Override
    public ImportConfigurationVisualPanel3 getComponent() {
        if (component == null) {
            component = new ImportConfigurationVisualPanel3();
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
    
    private void setMessage(String message)
    {
        model.putProperty("WizardPanel_errorMessage", message);
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    protected final void fireChangeEvent(boolean oldState, boolean newState) {
        if(oldState != newState){
            support.fireChange();
        }
    } 

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        // Reset on each entry so an overwrite allowed for an earlier name does not carry over.
        getComponent().setDeleteEnabled(false);
        getComponent().setOpenProject((Boolean)model.getProperty("WizardPanel_openConfiguration"));
        getComponent().setDeleteConfiguration((Boolean)model.getProperty("OverrideProject"));
        getComponent().setConfigurationPath((String)model.getProperty("ConfigurationPath"));
        getComponent().setConfiguration((String)model.getProperty("ConfigurationName"));
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        
        model.putProperty("WizardPanel_openConfiguration", getComponent().isOpenProject());
        // Requiring both flags means a tick left on a disabled checkbox never asks for the
        // existing configuration to be replaced.
        model.putProperty("OverrideProject", getComponent().isDeleteEnabled() && getComponent().isDeleteConfiguration());
        model.putProperty("ConfigurationName", getComponent().getConfiguration());
        model.putProperty("ConfigurationPath", getComponent().getConfigurationPath());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;
        if(evt.getPropertyName().equals("overrideConfiguration")){
            isValid = checkValidity();
        }
        fireChangeEvent(oldState, isValid);
    }

    private boolean checkValidity() {
        boolean valid = true;
        
        // Overriding is only offered when an existing configuration has the same name
        if (!checkName() && checkConfiguration()) {
            getComponent().setDeleteEnabled(true);
        } else {
            getComponent().setDeleteEnabled(false);
        }
        
        // The file-name check runs first, so its message wins over the empty-name message.
        if(!VariableUtils.isValidFileName(getComponent().getConfiguration())){
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ResourceVisualPanel1.Error7"));
        } else if (getComponent().getConfiguration().length() < 1) {
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ResourceVisualPanel1.Error2"));
        } else {
            setMessage(null);
        }

        return valid;
    }

    private boolean checkConfiguration() {
        boolean valid = false;
        // Example: path /ws and name plant give /ws/plant, which counts only if it is a readable
        // directory holding a subdirectory named configuration.
        File file = new File(getComponent().getConfigurationPath() + File.separator + getComponent().getConfiguration());
        if (file.isDirectory() && file.exists() && file.canRead()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory() && f.getName().equals("configuration")) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Returns false when the target path is not a directory or one of its entries carries the
     * configuration name; true means the name is free.
     */
    private boolean checkName() {
        boolean isNameValid = true;

        File file = new File(getComponent().getConfigurationPath());
        FilenameFilter filter = (File dir, String name) -> {
            return dir.isDirectory();
        };
        if (file.isDirectory()) {
            for (String s : file.list(filter)) {
                // getName drops leading path parts, so a name typed as sub/plant is compared as
                // plant.
                File f = new File(getComponent().getConfiguration());
                if (s.equals(f.getName())) {
                    isNameValid = false;
                    // Stops at the first match, since one clash is enough.
                    return isNameValid;
                }
            }
        } else {
            // A target path that is not a directory is treated the same as a name clash.
            isNameValid = false;
        }

        return isNameValid;
    }
    
}
