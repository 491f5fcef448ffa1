/*
 * Drives a ParameterValueEditorPanel for one RowModel: load fills the panel's function, limits,
 * factory settings and text, each text update is checked against the row and its message shown,
 * and store returns the row's normalized form of the final text. load must run before any text
 * event or store, since both use the model field, which starts null.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;

import org.openide.util.ChangeSupport;

public class ParameterValueEditorController implements PropertyChangeListener {

    /**
     * Starts false, so the first valid text counts as a change and fires listeners.
     */
    private boolean isValid = false;
    private final ChangeSupport support = new ChangeSupport(this);
    private ParameterValueEditorPanel component;
    private RowModel model;

    public ParameterValueEditorController() {
    }

    public ParameterValueEditorPanel getComponent() {
        // Created once on first use, and this controller registers as its listener only at that
        // moment, so it is added only once.
        if (component == null) {
            component = new ParameterValueEditorPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public boolean isValid() {
        return isValid;
    }

    public void load(RowModel model, String userValue) {
        this.model = model;
        getComponent().setFunction(model.getFunction());
        getComponent().setMaximum(model.getMaximum());
        getComponent().setMinimum(model.getMinimum());
        getComponent().setFactorySettings(model.getDefaultSettings());
        getComponent().setUserValue(userValue);
    }

    public String store() {
        return model.normalizeString(getComponent().getUserValue());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropTextUpdated")) {
            boolean oldValid = isValid;
            ParameterConversion.VALIDITY_OUTPUT checkValidity = model.checkValidity(getComponent().getUserValue());
            isValid = checkValidity.isValid();
            getComponent().setMessage(checkValidity.getText());
            // Listeners hear only flips, for example invalid to valid, not every edit that keeps
            // the same validity.
            if (oldValid != isValid) {
                support.fireChange();
            }
        }
    }

}
