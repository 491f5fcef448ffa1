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

/**
 * First step: choose the legacy backup, either a "project" file or an "sdg2z" archive.
 */
public class ImportLegacyConfigurationWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>,
        PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private ImportConfigurationVisualPanel2 component;

    private WizardDescriptor model;

    /**
     * Change events carry the class object as source, not this panel instance.
     */
    private final ChangeSupport support = new ChangeSupport(ImportLegacyConfigurationWizardPanel1.class);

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

    private void setMessage(String message) {
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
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
        if (oldState != newState) {
            support.fireChange();
        }

    }

    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;

        // The casts require String values under these keys, which setDefaultSettings seeds.
        getComponent().setBackupFile((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_NAME));
        getComponent().setSourcePath((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.SOURCE_PATH_NAME));
        getComponent().setExtension((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_EXTENSION));
        getComponent().setFileDescription((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_DESCRIPTION));
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty(ImportLegacyConfigurationWizardDescriptor.FILE_NAME, getComponent().getBackupFile());
        // The backup file name also becomes the default configuration name.
        model.putProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_NAME, getComponent().getBackupFile());
        model.putProperty(ImportLegacyConfigurationWizardDescriptor.SOURCE_PATH_NAME, getComponent().getSourcePath());
        model.putProperty(ImportLegacyConfigurationWizardDescriptor.FILE_EXTENSION, getComponent().getExtension());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;

        if (evt.getPropertyName().equals("changedBackupFile")) {
            isValid = checkValidity();
        }

        fireChangeEvent(oldState, isValid);
    }

    private boolean checkValidity() {
        boolean valid = false;

        if (!getComponent().getBackupFile().isEmpty()) {
            File f = new File(getComponent().getSourcePath() + File.separator + getComponent().getBackupFile() + "." + getComponent().getExtension());

            // For "project", existence alone is enough.
            if (getComponent().getExtension().equals("project")) {
                valid = f.exists();
            } else {
                try {
                    // FileUtil.toFileObject returns null when the file is absent. A missing archive
                    // then fails the check.
                    FileObject zipFile = FileUtil.toFileObject(FileUtil.normalizeFile(f));
                    // Valid only with the "sdg2z" extension and an entry named ".project" inside.
                    valid = zipFile != null && zipFile.getExt().equals("sdg2z")
                            && ConfigurationUtil.existInZip(zipFile, ".project");
                } catch (ZipException ex) {
                    // An encrypted archive cannot be inspected, so it is accepted without checking
                    // its contents.
                    if (ex.getMessage().contains("encrypted")) {
                        valid = true;
                    } else {
                        Exceptions.printStackTrace(ex);
                        valid = false;
                    }
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                    valid = false;
                }
            }

        }

        // The message is set or cleared on every check, so the wizard always shows the latest
        // result.
        if (valid) {
            setMessage(null);
        } else {
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message3"));
        }

        return valid;
    }

}
