/*
 * Backs a lazily created editor panel for one monitored value and tracks whether the text typed
 * there is acceptable. load copies datatype, view options, decimal bounds and a variable size from
 * a MonitoringModbusVarmap into the panel, then sets the user value. Each "PropTextUpdated" event
 * from the panel reruns MonitoringEditorUtils.checkValidity and shows its message. Registered
 * ChangeListeners are notified only when validity changes, and can then read isValid.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public class MonitoringValueEditorController implements PropertyChangeListener {

    private MonitoringValueEditorPanel component;
    private boolean isValid = true;
    private final ChangeSupport support = new ChangeSupport(this);

    public MonitoringValueEditorController() {
    }

    public MonitoringValueEditorPanel getComponent() {
        // The panel is built on first use and the controller registers itself on it, so edit
        // events reach propertyChange only after some call to getComponent, such as the ones load
        // makes.
        if (this.component == null) {
            this.component = new MonitoringValueEditorPanel();
            this.component.addPropertyChangeListener(this);
        }
        return this.component;

    }

    public void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void load(MonitoringModbusVarmap model, String userValue) {
        this.getComponent().setDatatype(model.getDatatype());
        this.getComponent().setViewOptions(model.getTextOptions(), model.getViewBase());
        this.getComponent().setMaximum(model.getDecimalMaximum());
        this.getComponent().setMinimum(model.getDecimalMinimum());
        // Text variables pass their child count; other types pass 0, which makes propertyChange
        // use the decimal maximum as the upper bound instead, e.g. a text with 8 children is
        // checked against 8.
        this.getComponent().setVariableSize(model.isText() ? model.children().size() : 0);
        this.getComponent().setUserValue(userValue);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropTextUpdated")) {

            boolean oldValid = this.isValid;
            MonitoringEditorUtils.VALIDITY_OUTPUT checkValidity = MonitoringEditorUtils.checkValidity(this.getComponent().getViewOption(), this.getComponent().getDecimalMinimum(), this.getComponent().getVariableSize() > 0 ? this.getComponent().getVariableSize() : this.getComponent().getDecimalMaximum(), this.getComponent().getDatatype(), this.getComponent().getUserValue());
            this.isValid = checkValidity.isValid();
            this.getComponent().setMessage(checkValidity.getText());
            // Listeners hear only transitions, such as valid to invalid, not every text update.
            if (oldValid != this.isValid) {
                this.support.fireChange();
            }

        }
    }

}
