/*
 * First step of the new-file wizard, used by both the file and the folder wizard. readSettings
 * caches the model and validation option and fills the visual panel from the descriptor. Each
 * "PropFileName" event from the visual panel reruns checkValidity, which writes an error message
 * into the model, and a change is fired only when validity flips. storeSettings writes the file
 * name and the selected type's template paths back for the action to use.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NewFileWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Created lazily by getComponent, which also registers this panel for its property events.
     */
    private NewFileVisualPanel1 component;
    private WizardDescriptor model;
    /**
     * Starts false, so Next and Finish stay disabled until a name event yields a valid name.
     */
    boolean isValid = false;
    private final ResourceBundle bundle = NbBundle.getBundle(NewFileWizardPanel1.class);
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Stays NONE until readSettings reads the option from the model.
     */
    private TemplateProvider.VALIDATION_OPTION validationOption = TemplateProvider.VALIDATION_OPTION.NONE;

    @Override
    public NewFileVisualPanel1 getComponent() {
        if (component == null) {
            component = new NewFileVisualPanel1();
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
        // This is the wizard's error-message property shown at the bottom of the dialog; null
        // clears it.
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

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        this.validationOption = ((TemplateProvider.VALIDATION_OPTION) model.getProperty(NewFileWizardDescriptor.VALIDATION_OPTION));
        getComponent().setConfiguration((String) model.getProperty(NewFileWizardDescriptor.CONFIGURATION_NAME));
        getComponent().setResource((String) model.getProperty(NewFileWizardDescriptor.RESOURCE_NAME));
        getComponent().setPath((String) model.getProperty(NewFileWizardDescriptor.PATH_NAME));
        TemplateProvider template = (TemplateProvider) model.getProperty(NewFileWizardDescriptor.TEMPLATE);
        // The visual panel offers the template's display names; the selection is used later in
        // storeSettings.
        getComponent().setTypes(template.getTemplateDisplayName());
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        // Only FILENAME_TAG_UPPERCASE stores the upper-cased name, e.g. "pump1" becomes "PUMP1";
        // every other option keeps the text as typed.
        if (validationOption == TemplateProvider.VALIDATION_OPTION.FILENAME_TAG_UPPERCASE) {
            model.putProperty(NewFileWizardDescriptor.FILE_NAME,
                    component.getFileName().toUpperCase());
        } else {
            model.putProperty(NewFileWizardDescriptor.FILE_NAME,
                    component.getFileName());
        }
        TemplateProvider template = (TemplateProvider) model.getProperty(NewFileWizardDescriptor.TEMPLATE);
        // Looks up the template path array for the type selected in the visual panel.
        model.putProperty(NewFileWizardDescriptor.TEMPLATE_FILE_SYSTEM_PATH,
                template.getTemplateFileSystemPath().get(component.getSelectedType()));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events for other properties do not change validity.
        if (evt.getPropertyName().equals("PropFileName")) {
            boolean oldState = isValid;
            isValid = checkValidity();
            // Firing only on a flip makes the wizard query isValid again only when the result
            // differs.
            if (oldState != isValid) {
                support.fireChange();
            }
        }
    }

    /**
     * The first failing rule sets the message: the option's format check, then empty, then
     * duplicate. With a format option set, an empty name meets the format check first, and Error1
     * only shows if that check passes.
     */
    private boolean checkValidity() {
        boolean valid = true;
        // In the folder wizard this array is empty, so no duplicate is ever reported there.
        List<String> fileNames = Arrays.<String>asList(
                (String[]) model.getProperty(NewFileWizardDescriptor.FILE_NAMES));
        if (validationOption == TemplateProvider.VALIDATION_OPTION.FILENAME
                && !VariableUtils.isValidFileName(getComponent().getFileName().toUpperCase())) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error5"));
            valid = false;
        } else if (validationOption == TemplateProvider.VALIDATION_OPTION.FILENAME_SPECIAL
                && !VariableUtils.isValidFileNameSpecial(getComponent().getFileName().toUpperCase())) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error5"));
            valid = false;
        } else if (validationOption == TemplateProvider.VALIDATION_OPTION.FILENAME_TAG
                && !VariableUtils.isValidFileNameTag(getComponent().getFileName().toUpperCase())) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error5"));
            valid = false;
        } else if (validationOption == TemplateProvider.VALIDATION_OPTION.FILENAME_TAG_UPPERCASE
                && !VariableUtils.isValidFileNameTag(getComponent().getFileName().toUpperCase())) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error5"));
            valid = false;
        } else if (getComponent().getFileName().isEmpty()) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error1"));
            valid = false;
        } else if (fileNames.contains(getComponent().getFileName().toUpperCase())) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error2"));
            valid = false;
        } else {
            setMessage(null);
        }
        return valid;
    }

}
