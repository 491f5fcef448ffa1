package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Second page of the function-block export wizard. It checks the output file name and the optional
 * password length.
 */
public class ExportFunctionBlockWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private ExportConfigurationVisualPanel3 component;
    private WizardDescriptor model;
    private final ChangeSupport support = new ChangeSupport(this);
    private boolean isValid = true;

    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    @Override
    public ExportConfigurationVisualPanel3 getComponent() {
        if (component == null) {
            component = new ExportConfigurationVisualPanel3();
            // The panel listens to its own component, so edits there re-run the validity check.
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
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

    @Override
    public void readSettings(WizardDescriptor model) {

        this.model = model;

        // The file name starts from the library name stored by the first page. The password is
        // always reset to unselected and empty each time the page is shown.
        getComponent().setDestinationPath((String) model.getProperty("DestinationPathName"));
        getComponent().setFileType((String) model.getProperty("TypeName"));
        getComponent().setFileName((String) model.getProperty("LibraryName"));
        getComponent().setPasswordSelected(false);
        getComponent().setPassword("".toCharArray());
        getComponent().setPasswordEnabled(false);
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        // The auto-open flag is stored as the string "true" or "false", not as a Boolean.
        model.putProperty("FileName", getComponent().getFileName());
        model.putProperty("DestinationPathName", getComponent().getDestinationPath());
        model.putProperty("OpenDestinationFolderAfterFinished", String.valueOf(getComponent().isAutoOpenFolder()));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        boolean oldState = isValid;

        // Only a name or password-length change re-checks validity. Other properties keep the
        // current state.
        if (evt.getPropertyName().equals("PropConfigurationName") || evt.getPropertyName().equals("PropPasswordLength")) {
            isValid = checkValidity();
        }

        fireChangeEvent(oldState, isValid);

    }

    private boolean checkValidity() {
        boolean valid = true;

        // The checks run in order, so a missing file name is reported before any password problem.
        if (getComponent().getFileName().isEmpty()) {
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message1")); // NOI18N
        } else if (getComponent().isPasswordSelected() && getComponent().getPassword().length > 15) {
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message4")); // NOI18N
        } else {
            setMessage(null);
        }

        return valid;

    }
}
