package net.pelmevia.wps.stfilesupport.monitoring;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringEditorUtils;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringValueEditorPanel;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap;

import org.openide.util.ChangeSupport;

/**
 * Editor controller for a value typed into the ST monitoring table that did not pass the table's
 * check: it shows the variable's limits, re-checks each change and tells listeners when the
 * validity flips.
 */
public class StMonitoringValueEditorController implements PropertyChangeListener {

    private StMonitoringValueEditorPanel component;
    /**
     * Starts true, so the first check that fails fires a change.
     */
    private boolean isValid = true;
    private final ChangeSupport support = new ChangeSupport(this);

    public StMonitoringValueEditorController() {
    }

    public StMonitoringValueEditorPanel getComponent() {
        // Created on first access and listened to once.
        if (component == null) {
            component = new StMonitoringValueEditorPanel();
            // Only text updates are listened to; other panel properties never trigger a re-check.
            component.addPropertyChangeListener(StMonitoringValueEditorPanel.PROP_TEXT_UPDATED, this);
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

    /**
     * Fills the panel from one variable's settings, then with the typed value.
     */
    public void load(StMonitoringVariableVarmap model, String userValue) {
        getComponent().setDatatype(model.getDatatype());
        getComponent().setViewOptions(model.getTextOptions(), model.getViewBase());
        getComponent().setMaximum(model.getDecimalMaximum());
        getComponent().setMinimum(model.getDecimalMinimum());
        // Only a text has a size, its number of characters; it replaces the numeric maximum.
        getComponent().setVariableSize(model.isText() ? model.children().size() : 0);
        // Set last, so the check it starts sees the datatype, base and limits above.
        getComponent().setUserValue(userValue);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (StMonitoringValueEditorPanel.PROP_TEXT_UPDATED.equals(evt.getPropertyName())) {
            // Kept before the re-check so a flip can be detected.
            boolean oldValid = isValid;
            // For a text its size is passed as the maximum in place of the decimal maximum; a size
            // of 0 means a numeric variable.
            StMonitoringEditorUtils.VALIDITY_OUTPUT checkValidity = StMonitoringEditorUtils.checkValidity(
                    getComponent().getViewOption(),
                    getComponent().getDecimalMinimum(),
                    getComponent().getVariableSize() > 0 ? getComponent().getVariableSize() : getComponent().getDecimalMaximum(),
                    getComponent().getDatatype(),
                    getComponent().getUserValue());
            isValid = checkValidity.isValid();
            // The message is refreshed on every update, even when the validity stays the same.
            getComponent().setMessage(checkValidity.getText());
            // Listeners hear only when the validity flips, not on every keystroke.
            if (oldValid != isValid) {
                support.fireChange();
            }
        }
    }
}
