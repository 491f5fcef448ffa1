/*
 * Second step of the data export wizard: shows the parameters and logs of the resource chosen in
 * the first step. readSettings takes that Resource from SELECTED_RES. It stores the resource's log
 * controllers, and whether its main parameter is valid, as wizard properties and passes both to
 * the visual panel. propertyChange turns panel events into validity changes. When the visual
 * panel's static resource is set and no read is in progress, it also reloads the panel's data.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;

import org.openide.WizardDescriptor;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ExportDataWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    private ExportDataVisualPanel2 component;
    private final ChangeSupport support = new ChangeSupport(this);
    private boolean isValid = false;
    /**
     * All three names hold the same string, so an event matching one matches the others.
     */
    public static final String PARAMETERS_UPDATE = "propchange";
    public static final String LOGS_UPDATE = "propchange";
    public static final String CHANGE = "propchange";

    @Override
    public ExportDataVisualPanel2 getComponent() {
        if (component == null) {
            try {
                component = new ExportDataVisualPanel2() {
                    @Override
                    public String getName() {
                        // The descriptor builds its step list from getName, so this gives the step
                        // its bundle title.
                        return NbBundle.getMessage(ExportDataWizardPanel2.class, "ExportDataVisualPanel2.stepName");
                    }
                };
                component.addPropertyChangeListener(this);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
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
        if (oldState != newState) {
            isValid = checkValidity(newValue);
            support.fireChange();
        }
    }

    private boolean checkValidity(Object newValue) {
        boolean valid = false;
        if (getComponent() != null) {
            // The event's new value must be a Boolean. It becomes the validity directly, and the
            // child components are repainted.
            valid = (Boolean) newValue;
            for (Component x : getComponent().getComponents()) {
                x.repaint();
            }
        }
        return valid;
    }

    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
    @Override
    public void readSettings(WizardDescriptor model) {
        // Uses the field directly, so getComponent must already have run, as the descriptor's
        // getPanels ensures. The property is a Resource only after the first step's storeSettings.
        component.setResource((Resource) model.getProperty(ExportDataWizardDescriptor.SELECTED_RES));
        Resource resource = ((Resource) model.getProperty(ExportDataWizardDescriptor.SELECTED_RES));

        Collection<? extends AbstractLogController> logsCtl = resource.getLookup().lookupAll(AbstractLogController.class);
        model.putProperty(ExportDataWizardDescriptor.LOG, logsCtl);
        // READ_PARAMETERS holds Boolean.FALSE when there is no main parameter, and a "true" or
        // "false" string otherwise.
        model.putProperty(ExportDataWizardDescriptor.READ_PARAMETERS, resource.getMainParameter() == null ? Boolean.FALSE : (resource.getMainParameter().isValid() ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));

        component.setResource(resource);
        // Comparing with the string "true" treats both the Boolean.FALSE object and the "false"
        // string as no parameters.
        component.setParameterInLayer(model.getProperty(ExportDataWizardDescriptor.READ_PARAMETERS).equals(Boolean.TRUE.toString()));
        component.setLogEventInLayer((Collection) logsCtl);
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;
        if (evt.getPropertyName().equals(ExportDataWizardPanel2.PARAMETERS_UPDATE)
                || evt.getPropertyName().equals(ExportDataWizardPanel2.LOGS_UPDATE)) {
            // Any event named "propchange" flips validity through fireChangeEvent.
            fireChangeEvent(oldState, !oldState, evt.getNewValue());
        };
        // This reload check runs for every event, whatever its name.
        if (!ExportDataVisualPanel2.isReading && ExportDataVisualPanel2.resource != null) {
            getComponent().setResource(ExportDataVisualPanel2.resource);
            component.readData();
        }
    }
}
