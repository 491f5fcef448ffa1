/*
 * Validates the backup archive picked in the configuration import wizard. readSettings must run
 * first: it stores the wizard model, which later error messages are written to, and loads file
 * name, folder, extension and description into the lazily built visual panel. The visual panel
 * reports edits as property changes, and only "changedBackupFile" triggers a recheck. Listeners
 * hear about it only when validity flips. storeSettings copies the chosen file name out as both
 * FileName and ConfigurationName, so ImportConfigurationWizardPanel2.readSettings starts with the
 * archive name as the default configuration name.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.zip.ZipException;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ImportConfigurationWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener  {

    private ImportConfigurationVisualPanel2 component;
    private WizardDescriptor model;
    private final ChangeSupport support = new ChangeSupport(ImportConfigurationWizardPanel1.class);
    /**
     * Starts false, so the wizard keeps this step blocked until a backup file passes
     * checkValidity.
     */
    private boolean isValid = false;

    @Override
    public ImportConfigurationVisualPanel2 getComponent() {
        if (component == null) {
            component = new ImportConfigurationVisualPanel2();
            // Registering here ties validation to the single component instance created on first
            // access.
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
        // Passing null clears the message the wizard shows; model must already be set by
        // readSettings, otherwise there is nothing to write to.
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
        // Firing only on a real flip keeps the wizard from refreshing its buttons on every
        // keystroke that leaves validity unchanged.
        if(oldState != newState){
            support.fireChange();
        }
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        getComponent().setBackupFile((String) model.getProperty("FileName"));
        getComponent().setSourcePath((String) model.getProperty("DestinationPathName"));
        getComponent().setExtension((String)model.getProperty("BackupExtension"));
        getComponent().setFileDescription((String)model.getProperty("BackupDescription"));
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty("FileName", getComponent().getBackupFile());
        model.putProperty("ConfigurationName", getComponent().getBackupFile());
        model.putProperty("DestinationPathName", getComponent().getSourcePath());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;
        
        if(evt.getPropertyName().equals("changedBackupFile")) {
            isValid = checkValidity();
        }
        
        fireChangeEvent(oldState, isValid);    
    }

    private boolean checkValidity() {
        boolean valid = false;

        // An empty file name skips the archive check and leaves valid false, so the error message
        // appears.
        if (!getComponent().getBackupFile().isEmpty()) {
            // Example: folder /data/backups, file cfg1 and extension zip give
            // /data/backups/cfg1.zip where the separator is a slash.
            String path = getComponent().getSourcePath() + File.separator + getComponent().getBackupFile() + "." + getComponent().getExtension();
            File f = new File(path);
            try {
                // toFileObject returns null when the file is absent, so a missing archive fails
                // the check.
                FileObject zipFile = FileUtil.toFileObject(FileUtil.normalizeFile(f));
                // The archive must also contain a configuration.properties entry, as reported by
                // ConfigurationUtil.existInZip.
                valid = zipFile != null && ConfigurationUtil.existInZip(zipFile, "configuration.properties");
            } catch (ZipException ex) {
                // An encrypted archive cannot be inspected, so it is accepted as is
                if (ex.getMessage().contains("encrypted")) {
                    valid = true;
                } else {
                    Exceptions.printStackTrace(ex);
                    valid = false;
                }
            } catch (Exception ex) {
                // Any other failure while opening or reading the archive is printed and treated as
                // an invalid choice.
                Exceptions.printStackTrace(ex);
                valid = false;
            }
        }

        // The message is updated on every check, so a later valid choice clears an earlier error.
        if (valid) {
            setMessage(null);
        } else {
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message3"));
        }
        return  valid;
    }
  
}
