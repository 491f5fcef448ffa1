/*
 * First step of the new-folder wizard: it shows the context from NewFolderWizardDescriptor,
 * validates the folder name as it is typed, and writes back the name and the full path of the
 * folder to create. readSettings caches the model, each "PropFolderName" event reruns
 * checkValidity, and a change is fired only when validity flips. The error texts come from
 * NewFileWizardPanel1's bundle.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Being finishable lets Finish be enabled on this step even when file steps follow, so a folder
 * can be made without a file.
 */
public class NewFolderWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener, WizardDescriptor.FinishablePanel<WizardDescriptor> {

    private NewFolderVisualPanel1 component;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Starts false, so Next and Finish stay disabled until a valid name is typed.
     */
    private boolean isValid;
    /**
     * Compared after upper-casing, so "LadderDiagram" is rejected like "LADDERDIAGRAM".
     */
    private static final Set<String> RESERVED_FOLDERS
            = Collections.unmodifiableSet(
                    new HashSet<>(
                            Arrays.asList("LADDERDIAGRAM", "USERFUNCTIONBLOCK")));
    private WizardDescriptor model;

    @Override
    public NewFolderVisualPanel1 getComponent() {
        if (component == null) {
            component = new NewFolderVisualPanel1();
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
        return this.isValid;
    }

    private void setMessage(String message) {
        model.putProperty("WizardPanel_errorMessage", message);
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        getComponent().setConfiguration((String) model.getProperty(NewFileWizardDescriptor.CONFIGURATION_NAME));
        getComponent().setResource((String) model.getProperty(NewFileWizardDescriptor.RESOURCE_NAME));
        getComponent().setPath((String) model.getProperty(NewFolderWizardDescriptor.FOLDER_PATH_NAME));
        getComponent().setType((String) model.getProperty(NewFolderWizardDescriptor.FOLDER_TYPE_NAME));
        // The descriptor seeds this as "".
        getComponent().setFolderName((String) model.getProperty(NewFolderWizardDescriptor.FOLDER_NAME));
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty(NewFolderWizardDescriptor.FOLDER_NAME, getComponent().getFolderName());
        // FOLDER_PATH_NAME is read from the cached model, not the settings argument. The wizard
        // passes the descriptor itself as its settings, so both refer to the same object.
        settings.putProperty(NewFileWizardDescriptor.PATH_NAME, (String) model.getProperty(NewFolderWizardDescriptor.FOLDER_PATH_NAME) + "/" + getComponent().getFolderName());
    }

    @Override
    public boolean isFinishPanel() {
        return true;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropFolderName")) {
            boolean oldState = isValid;
            isValid = checkValidity();
            if (oldState != isValid) {
                this.support.fireChange();
            }
        }
    }

    /**
     * The first failing rule sets the message: empty name, then an existing subfolder, then a
     * reserved name or a failed tag check.
     */
    private boolean checkValidity() {
        boolean valid = true;
        List<String> fileNames = Arrays.<String>asList(
                (String[]) model.getProperty(NewFolderWizardDescriptor.FOLDER_NAMES));
        ResourceBundle bundle = NbBundle.getBundle(NewFileWizardPanel1.class);
        if (getComponent().getFolderName().isEmpty()) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error1"));
            valid = false;
        } else if (fileNames.contains(getComponent().getFolderName().toUpperCase())) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error2"));
            valid = false;
        } else if (RESERVED_FOLDERS.contains(getComponent().getFolderName().toUpperCase())
                || !VariableUtils.isValidFileNameTag(getComponent().getFolderName().toUpperCase())) {
            setMessage(bundle.getString("NewFileVisualPanel1.Error4"));
            valid = false;
        } else {
            setMessage(null);
        }
        return valid;
    }

}
