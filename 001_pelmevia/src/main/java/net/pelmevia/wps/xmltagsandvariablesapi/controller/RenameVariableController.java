/*
 * Validates a new name for an existing variable in a rename panel that is created on first use.
 * load stores the controller and fills both names; panel events then recompute validity and fire
 * PROP_VALID to registered listeners. load must run before any name change event, because the
 * check uses the controller's search.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.xmltagsandvariablesapi.view.RenameVariablePanel;

public class RenameVariableController implements PropertyChangeListener {

    public static final String PROP_VALID = "PropValid";
    private final PropertyChangeSupport support;
    private RenameVariablePanel component;

    private boolean isValid = false;

    private VariablesController controller;

    public RenameVariableController() {
        this.support = new PropertyChangeSupport(this);
    }

    /**
     * Created on the first call and registered as its listener, so panel events reach this
     * controller only after the first call.
     */
    public RenameVariablePanel getComponent() {
        if (component == null) {
            component = new RenameVariablePanel();
            component.setMessage(null);
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public void load(VariablesController controller, String name) {
        this.controller = controller;
        this.getComponent().setOldName(name);
        this.getComponent().setNewName(name);
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean valid = isValid;
        switch (evt.getPropertyName()) {
            case "PropNewVariableName":
                // Valid only when the text is a well-formed tag, differs from the old name and is
                // not found by the controller's search; for example, keeping the old name is
                // invalid.
                isValid = VariableUtils.isVariableTag(getComponent().getNewName())
                        && !getComponent().getOldName().equals(getComponent().getNewName())
                        && controller.getSearch().byName(getComponent().getNewName()) == null;
                break;
            case "PropFind":
                break;
        }
        // The message is shown only while the name is valid and cleared otherwise, whatever event
        // arrived.
        if (isValid) {
            getComponent().setMessage(org.openide.util.NbBundle.getMessage(RenameVariableController.class, "RenameVariableController.message"));
        } else {
            getComponent().setMessage(null);
        }
        support.firePropertyChange(PROP_VALID, valid, isValid);
    }
}
