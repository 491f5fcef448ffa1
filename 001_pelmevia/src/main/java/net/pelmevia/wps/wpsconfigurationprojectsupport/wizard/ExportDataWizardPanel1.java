/*
 * First step of the data export wizard: lets the user pick a resource under the configuration
 * folder and accepts it only when its device is connected. readSettings points the visual panel at
 * the folder built from the descriptor's properties. The visual panel's events drive
 * propertyChange, which re-checks validity, posts any error message and notifies the wizard
 * through ChangeSupport. storeSettings passes the chosen resource on to the next step under
 * SELECTED_RES.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ExportDataWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    private WizardDescriptor model;
    private ExportDataVisualPanel1 component;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Result of the last check; isValid returns it without checking again.
     */
    private boolean isValid = false;
    public static final String CHANGE = "propchange";

    public ExportDataWizardPanel1() {
    }

    @Override
    public ExportDataVisualPanel1 getComponent() {
        if (component == null) {
            component = new ExportDataVisualPanel1();
            // The panel listens to its own visual component and acts only on events named CHANGE.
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

    protected final void fireChangeEvent(boolean oldState, boolean newState, Object newValue) {
        if(oldState != newState){
            // isValid is recomputed from the event value rather than taken from newState.
            isValid = checkValidity(newValue);
            support.fireChange();
        }
    }

    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
    @Override
    public void readSettings(WizardDescriptor model) {
        // model is set only here, so setMessage needs readSettings to have run before any property
        // change arrives.
        this.model = model;
        String name = (String) model.getProperty("SourcePathName")
                + File.separator + (String) model.getProperty("ConfigurationName");

        // When both properties are empty the name is just the separator, e.g. "" and "" give "/",
        // and the root is left unchanged.
        if (!name.isEmpty() && !name.equals(File.separator)) {
            getComponent().setRootContext(name);
        }
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        // Replaces the path string the descriptor stored under SELECTED_RES with a Resource for
        // the selected file.
        model.putProperty(ExportDataWizardDescriptor.SELECTED_RES, Resource.getDefault(getComponent().getSelectedResource()));
    }
    
    private void setMessage(String message) {
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;
        if(evt.getPropertyName().equals(ExportDataWizardPanel1.CHANGE)){
            // This call only posts the error message; its result is dropped, and fireChangeEvent
            // computes it again.
            checkValidity(evt.getNewValue());
            // Passing the negated old state makes the two states always differ, so every CHANGE
            // event re-checks and fires.
            fireChangeEvent(oldState, !oldState, evt.getNewValue());
        };
    }

    private boolean checkValidity(Object newValue) {
        boolean valid = false;
        if (getComponent() != null) {
                if (getComponent().getSelectedResource() != null
                        && newValue instanceof FileObject
                        && Resource.getDefault((FileObject) newValue) != null) {
                    Resource resource = Resource.getDefault((FileObject) newValue);
                    AbstractConnection defaultConn = resource.getLookup().lookup(AbstractConnection.class);

                    // The resource's own connection decides validity. A connected device clears
                    // the error; otherwise the bundle's "Connection" message is shown.
                    if (defaultConn.isSameDeviceConnected(false)) {
                        setMessage(null);
                        valid = true;  
                    } else {
                        setMessage(NbBundle.getMessage(getClass(), "Connection"));
                        valid = false;
                            }
                    }
            }
        return valid;
    }
}
