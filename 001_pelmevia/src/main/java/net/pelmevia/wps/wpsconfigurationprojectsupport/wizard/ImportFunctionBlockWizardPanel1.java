/*
 * Provides the wizard step where the user picks the backup file to import as a function block. The
 * visual panel is created lazily and reports edits as property events. This class rechecks
 * validity only on "changedBackupFile", posts or clears the wizard error message, and notifies
 * wizard listeners only when validity flips. readSettings copies the file name, source folder,
 * extension and description from the wizard model into the view, and it must run before any
 * validation because error messages are written to the model it stores. storeSettings writes the
 * choice back and also seeds "FunctionBlockLibName" for the next step.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ImportFunctionBlockWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>,
        PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private ImportConfigurationVisualPanel2 component;

    private final ChangeSupport support = new ChangeSupport(this);

    private boolean isValid = false;

    private WizardDescriptor model;

    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    @Override
    public ImportConfigurationVisualPanel2 getComponent() {
        // The view is created on first use and this panel registers as its listener only then, so
        // repeated calls never add a second view or a second listener.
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

    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Fires only on a real change of validity, so the wizard re-queries isValid only then. For
     * example, false to false after an ignored event stays silent, while false to true notifies
     * every listener.
     */
    protected final void fireChangeEvent(boolean oldValue, boolean newValue) {
        if (oldValue != newValue) {
            support.fireChange();
        }
    }

    private void setMessage(String message) {
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        getComponent().setBackupLabel(NbBundle.getMessage(ImportConfigurationWizardPanel1.class, "ImportFunctionBlockWizardPanel.label"));
        getComponent().setBackupFile((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_NAME));
        getComponent().setSourcePath((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.SOURCE_PATH_NAME));
        getComponent().setExtension((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_EXTENSION));
        getComponent().setFileDescription((String) model.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_DESCRIPTION));

    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty(ImportLegacyConfigurationWizardDescriptor.FILE_NAME, getComponent().getBackupFile());
        // The backup file name also becomes the default library name, which
        // ImportFunctionBlockWizardPanel2.readSettings reads from "FunctionBlockLibName".
        model.putProperty("FunctionBlockLibName", getComponent().getBackupFile());
        model.putProperty(ImportLegacyConfigurationWizardDescriptor.SOURCE_PATH_NAME, getComponent().getSourcePath());

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;

        // Other property names leave isValid untouched, so the following call sees equal states
        // and fires nothing.
        if (evt.getPropertyName().equals("changedBackupFile")) {
            isValid = checkValidity();
        }

        fireChangeEvent(oldState, isValid);
    }

    private boolean checkValidity() {
        boolean valid = true;
        // Only an empty name fails. Any non-empty name passes and clears the error by storing
        // null, without checking that the file exists.
        if (getComponent().getBackupFile().isEmpty()) {
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message3"));
        } else {
            setMessage(null);
        }

        return valid;
    }

}
