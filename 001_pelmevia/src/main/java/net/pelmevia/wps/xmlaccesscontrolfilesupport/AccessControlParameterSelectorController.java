/*
 * Controls the parameter selector panel. Every call goes through getComponent, so the panel is
 * created lazily on first use. The controller itself holds no tree state: creating the tree,
 * showing or hiding the outline, clearing the selection, and loading or storing a row's parameter
 * context are all handed to the panel. Callers are expected to create the tree once, checked with
 * isParameterTreeNotLoaded, and then pair loadContext and storeContext per row. Change listeners
 * are kept in a ChangeSupport owned by this controller.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlTableModel.RowModelSelectedParameters;

import org.openide.util.ChangeSupport;

public class AccessControlParameterSelectorController implements PropertyChangeListener {

    /**
     * Stays null until getComponent creates it, and this controller is registered on it as a
     * property listener at that time.
     */
    private AccessControlParameterSelectorPanel component; // The pane with the Outline

    private final ChangeSupport support = new ChangeSupport(this);

    public AccessControlParameterSelectorController() {
    }

    public void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    public AccessControlParameterSelectorPanel getComponent() {
        if (this.component == null) {
            this.component = new AccessControlParameterSelectorPanel();
            this.component.addPropertyChangeListener(this);
        }

        return this.component;
    }

    /**
     * Checks whether the parameter tree has not been created yet.
     */
    public boolean isParameterTreeNotLoaded() {
        return this.getComponent().isNotInit();
    }

    public void createParameterTree(RowModelSelectedParameters initNode) {
        this.getComponent().create(initNode);
    }
    
    public void clearSelection() {
        this.getComponent().clearSelection();
    }

    /**
     * Checks if the outline is visible.
     */
    public boolean isParameterTreeVisible() {
        return this.getComponent().isOutlineVisible();
    }

    /**
     * Shows or hides outline. Set outline visible.
     */
    public void setParameterTreeVisible(boolean visible) {
        this.getComponent().setOutlineVisible(visible);
    }

    /**
     * Hands the given row's parameter tree to the panel; callers clear the selection first so the
     * old row's selection does not carry over.
     */
    public void loadContext(RowModelSelectedParameters selectedParameters) {
        this.getComponent().loadContext(selectedParameters);
    }
    
    /**
     * Stores the panel's current state and returns the selected parameters.
     */
    public RowModelSelectedParameters storeContext() {
        return this.getComponent().storeContext();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

}
