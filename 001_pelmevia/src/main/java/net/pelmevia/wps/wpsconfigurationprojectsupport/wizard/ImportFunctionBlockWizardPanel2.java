/*
 * Provides the wizard step that sets the target resource path and the function block library name,
 * and decides whether an existing library folder may be replaced. Each
 * "PropEditFunctionBlockLibName" event reruns checkValidity. That method calls checkName to look
 * for a clash under the resource path's "userfunctionblock" folder, enables or clears the delete
 * option to match, posts the matching error message, and lets fireChangeEvent notify listeners
 * only when validity flips. readSettings must store the wizard model before validation writes
 * messages into it.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ImportFunctionBlockWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>,
        PropertyChangeListener {

    private ImportFunctionBlockVisualPanel2 component;

    private final ChangeSupport support = new ChangeSupport(this);

    private boolean isValid = false;

    private WizardDescriptor model;

    @Override
    public ImportFunctionBlockVisualPanel2 getComponent() {
        if (component == null) {
            component = new ImportFunctionBlockVisualPanel2();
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
        getComponent().setDeleteFilesEnabled((Boolean) model.getProperty("DeleteFiles"));
        getComponent().setResourceName((String) model.getProperty("ResourceName"));
        getComponent().setResourcePath((String) model.getProperty("FunctionBlockLibPath"));
        getComponent().setFunctionBlockLibraryName((String) model.getProperty("FunctionBlockLibName"));
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        // Deletion is stored as requested only when the box is both ticked and enabled.
        // checkValidity unticks and disables it whenever the name is free, so a free name never
        // carries a delete request.
        model.putProperty("DeleteFiles", getComponent().isDeleteFiles() && getComponent().isDeleteFilesEnabled());
        model.putProperty("FunctionBlockLibPath", getComponent().getResourcePath());
        model.putProperty("FunctionBlockLibName", getComponent().getFunctionBlockLibraryName());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;

        if (evt.getPropertyName().equals("PropEditFunctionBlockLibName")
                || evt.getPropertyName().equals("PropEditFunctionBlockLibName")) {
            isValid = checkValidity();
        }

        fireChangeEvent(oldState, isValid);
    }

    private boolean checkValidity() {
        boolean valid = true;

        // A clash (checkName false) unlocks the delete option. A free name unticks and disables
        // it, so an earlier choice cannot linger.
        boolean checkName = checkName();
        if (!checkName) {
            getComponent().setDeleteFilesEnabled(true);
        } else {
            getComponent().setDeleteFiles(false);
            getComponent().setDeleteFilesEnabled(false);
        }
        // An empty resource name is reported first. A clash the user has not agreed to delete is
        // the second failure.
        if (getComponent().getResourceName().length() < 1) {
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ResourceVisualPanel1.Error2"));
        } else if (!checkName && !getComponent().isDeleteFiles()) {
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ImportFunctionBlockVisualPanel2.message3"));
        } else {
            setMessage(null);
        }

        return valid;
    }

    private boolean checkName() {
        boolean isNameValid = true;

        // Example: resource path "/p/res" gives "/p/res/userfunctionblock". Library name "x/MyLib"
        // is compared by its last segment "MyLib" against each entry there.
        File file = new File(getComponent().getResourcePath() + "/userfunctionblock");
        // The filter tests dir, the folder being listed, which is already known to be a directory.
        // Every entry name is therefore compared, files as well as subfolders.
        FilenameFilter filter = (File dir, String name) -> dir.isDirectory();

        if (file.isDirectory()) {
            String[] dirs = file.list(filter);
            File f = new File(getComponent().getFunctionBlockLibraryName());
            for (String s : dirs) {
                if (s.equals(f.getName())) {
                    isNameValid = false;
                    break;
                }
            }
        } else {
            // A missing userfunctionblock folder also counts as a clash. That makes the delete
            // option available and, through checkValidity, required.
            isNameValid = false;
        }
        return isNameValid;
    }

}
