/*
 * First wizard step: collects the configuration name, folder path, resource name and resource
 * type, and checks them against the folders already on disk. readSettings pulls the starting
 * values from the shared wizard properties and subscribes to the view. Every property change from
 * the view reruns validation and notifies the wizard only when validity flips. storeSettings
 * writes the entered values back, while a type change is pushed at once so that the iterator can
 * reshape the following steps.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.wizard.AbstractWizard;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ResourceWizardPanel1 extends AbstractWizard implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Created on first use by getComponent, so readSettings, storeSettings and validation all work
     * on the same view.
     */
    private ResourceVisualPanel1 view = null;
    private WizardDescriptor model = null;
    /**
     * Cached result of the last validation; it stays false until the view fires its first property
     * change.
     */
    private boolean isValid = false;
    private ResourceBundle bundle = NbBundle.getBundle(ResourceWizardPanel1.class);
    /**
     * Instance of <code>ChangeSupport</code> to enable the handling of the panel
     * by <code>WizardIterator</code> class.
     */
    private final ChangeSupport support = new ChangeSupport(this);

    @Override
    public ResourceVisualPanel1 getComponent() {
        if (view == null) {
            view = new ResourceVisualPanel1();
            view.setPreferredSize(new Dimension(650, 460));
        }
        return view;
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
     * Displays a error ou warning message in the wizard step
     *
     * @param message
     */
    private void setMessage(String message) {
        // Passing null clears the wizard's error line.
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }

    /*-------------------------------------------------------------------------------------------------------*
     * Methods from ChangeSupport class for notifying all listeners to the panel an update has been fired    *
     * and changes must be aplied.                                                                           *
     *-------------------------------------------------------------------------------------------------------*/
    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        // Fires only when validity flips, so edits that keep the same state do not make the wizard
        // refresh its buttons.
        if (oldState != newState) {
            support.fireChange();
        }
    }

    /*--------------------------------------------------------------------------------------------*
     * readSettings method
     *--------------------------------------------------------------------------------------------*/
    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        // configuration.name and HAS_CONFIGURATION are seeded by the descriptor constructor, and
        // the Boolean cast relies on that.
        getComponent().setConfiguration((String) model.getProperty("configuration.name"), (Boolean) model.getProperty(ResourceWizardDescriptor.HAS_CONFIGURATION));
        getComponent().setPath((String) model.getProperty(ResourceWizardDescriptor.PROP_CONFIGURATION_SET));
        getComponent().addPropertyChangeListener(this);
        String rscType = (String) model.getProperty("resource.type");
        // When the wizard started for a resource, the view's disableApp is called; with
        // application or any, the view is left as it is.
        if (rscType != null && rscType.equals("resource")) {
            getComponent().disableApp();
        }
    }

    /*--------------------------------------------------------------------------------------------*
     * storeSettings method
     *--------------------------------------------------------------------------------------------*/
    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty("configuration.name", getComponent().getConfigurationName());
        // PROP_PATH is the same key as PROP_CONFIGURATION_SET, so the edited path replaces the
        // seeded configuration set.
        model.putProperty(ResourceWizardDescriptor.PROP_PATH, getComponent().getPath());
        model.putProperty("resource.name", getComponent().getResourceName());
        model.putProperty("resource.type", getComponent().getResourceType());
    }

    /*--------------------------------------------------------------------------------------------*
     * propertyChange method: updates the resource type when it changes, then revalidates the     *
     * panel and passes this validation to the class <code>WizardIterator<code>                   *
     *--------------------------------------------------------------------------------------------*/
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "changed_type" -> {
                    // The type is written at once instead of in storeSettings, so the iterator's
                    // resource.type listener can swap panels while this step is still showing.
                    model.putProperty("resource.type", getComponent().getResourceType());
                }
                default -> {
                }
            }
        }

        // Validation runs on every property event from the view, not only on type changes.
        boolean oldState = isValid;
        isValid = checkValidity();
        fireChangeEvent(this, oldState, isValid);
    }

    /**
     * Validates the information on the panel.
     *
     * @return true: all information valid.
     */
    private boolean checkValidity() {

        boolean valid = true;
        List<String> configurationNames = new ArrayList<>();
        // The typed path may not resolve to an existing folder. Then projectDir is null and no
        // existing folders are listed.
        FileObject projectDir = FileUtil.toFileObject(new File(getComponent().getPath()));
        // Existing configuration names are collected only when the wizard did not start inside a
        // configuration; when the path does not resolve, the list stays empty.
        if (projectDir != null && !(Boolean) model.getProperty(ResourceWizardDescriptor.HAS_CONFIGURATION)) {

            for (Enumeration<? extends FileObject> configurationFolders = projectDir.getFolders(false); configurationFolders.hasMoreElements();) {
                configurationNames.add(configurationFolders.nextElement().getName().toUpperCase());
            }
        }
        List<String> resourceNames = new ArrayList<>();
        // Resources are looked up in path/configurationName; in resource mode that is the project
        // folder itself, since the path is its parent and the name is its folder name.
        FileObject configDir = projectDir == null ? null : projectDir.getFileObject(getComponent().getConfigurationName());
        if (configDir != null) {
            for (Enumeration<? extends FileObject> resourceFolders = configDir.getFolders(false); resourceFolders.hasMoreElements();) {
                resourceNames.add(resourceFolders.nextElement().getName().toUpperCase());
            }
        }
        // check for leading or trailing spaces
        if (getComponent().getConfigurationName().startsWith(" ") || getComponent().getConfigurationName().endsWith(" ")) {
            setMessage(bundle.getString("ResourceVisualPanel1.Error5"));
            valid = false;
        } else if (getComponent().getResourceName().length() < 1) {
            //check if empty
            setMessage(bundle.getString("ResourceVisualPanel1.Error1"));
            valid = false;
        } else if (resourceNames.contains(getComponent().getResourceName().toUpperCase())) {
            //check if already exists
            setMessage(bundle.getString("ResourceVisualPanel1.Error3"));
            valid = false;
        } else if (getComponent().getConfigurationName().length() < 1) {
            //check if empty
            setMessage(bundle.getString("ResourceVisualPanel1.Error2"));
            valid = false;
        } else if (configurationNames.contains(getComponent().getConfigurationName().toUpperCase())) {
            //check if already exists
            setMessage(bundle.getString("ResourceVisualPanel1.Error4"));
            // A duplicate configuration keeps its message but is valid only when
            // OVERRIDE_CONFIGURATION is true, and the descriptor seeds it as false.
            valid = (Boolean) model.getProperty(ResourceWizardDescriptor.OVERRIDE_CONFIGURATION);
        } else {
            if (getComponent().getResourceName().startsWith(" ") || getComponent().getResourceName().endsWith(" ")) {
                setMessage(bundle.getString("ResourceVisualPanel1.Error6"));
                valid = false;
            } else if (!VariableUtils.isValidFileName(getComponent().getResourceName()) || !VariableUtils.isValidFileName(getComponent().getConfigurationName())) {
                setMessage(bundle.getString("ResourceVisualPanel1.Error7"));
                valid = false;
            } else {
                setMessage(null);
            }
        }
        return valid;
    }
}
