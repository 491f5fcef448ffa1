/*
 * Validates the new name typed in a rename-variable panel. load binds the VariablesController and
 * shows the current name as both old and new. Each edit of the new name recomputes validity and
 * publishes it as PROP_VALID. A name passes when it is a valid tag, differs from the old one and
 * is not already taken.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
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
     * Creates the panel on first use and registers for its events, so load and later callers share
     * that one panel.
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

    /**
     * Must be called before the new name is edited, because the duplicate check reads this
     * controller.
     */
    public void load(VariablesController controller, String name) {

        this.controller = controller;
        getComponent().setOldName(name);
        getComponent().setNewName(name);
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean valid = isValid;
        switch (evt.getPropertyName()) {
            case "PropNewVariableName":
                isValid = VariableUtils.isVariableTag(getComponent().getNewName()) && !getComponent().getOldName().equals(getComponent().getNewName()) && !isVariableNameDuplicated(getComponent().getNewName());
                break;
            case "PropFind":
            default:
                break;
        }
        // Events other than a new-name edit keep the previous validity but still refresh the
        // message.
        if (isValid) {
            getComponent().setMessage(Bundle.RenameVariableController_message());
        } else {
            getComponent().setMessage(null);
        }

        support.firePropertyChange(PROP_VALID, valid, isValid);
    }

    /**
     * With a global provider only globals are searched; without one the controller's own search is
     * used.
     */
    private boolean isVariableNameDuplicated(String variableName) {
        GlobalVariablesProvider globalsProvider = controller.getGlobalVariablesProvider();
        if (globalsProvider != null) {
            return globalsProvider.getVariableBySearch(variableName, null) != null;
        }

        return controller.getSearch().byName(variableName) != null;
    }
}
