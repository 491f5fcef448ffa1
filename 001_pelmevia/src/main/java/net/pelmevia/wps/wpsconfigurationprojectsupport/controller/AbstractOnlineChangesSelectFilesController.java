/*
 * Backs a file-selection panel and reports whether at least one of its rows is selected. The panel
 * and a separate typed model list are created lazily on first access. On a "PropCheckModel"
 * property event, validity is recomputed from the panel's rows, and ChangeListeners are notified
 * only when that value flips.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.OnlineChangesRowModel;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.OnlineChangesSelectFilesPanel;

import org.openide.util.ChangeSupport;

public class AbstractOnlineChangesSelectFilesController<T> implements PropertyChangeListener  {

    /**
     * Starts false, so a controller that has never received a "PropCheckModel" event reports
     * invalid.
     */
    protected boolean valid = false;
    
    private final ChangeSupport support =  new ChangeSupport(this);
    
    private OnlineChangesSelectFilesPanel component;   
    
    /**
     * This list is independent of the panel's row models: validity is computed from the panel's
     * rows, never from this list.
     */
    private List<T> model;
        
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }
    
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }
    
    public List<T> getModel() {
        if (model == null) {
            model = new ArrayList<>();
        }
        return model;
    }

    public OnlineChangesSelectFilesPanel getComponent() {
        if (component == null) {
            component = new OnlineChangesSelectFilesPanel();
        }
        return component;
    }
    
    public boolean isValid() {
        return valid;
    }
     
    @Override
    public void propertyChange(PropertyChangeEvent evt) {        
        // Events with any other property name are ignored.
        if (evt.getPropertyName().equals("PropCheckModel")) {
            boolean oldValid = valid;            
            valid = false;
            for (OnlineChangesRowModel rowModel : getComponent().getModel()) {
                // This is an OR over all rows, so one selected row makes it valid, and an empty
                // panel model leaves it false.
                valid |= rowModel.isSelected();
            }
            // Fires only on a transition: selecting a second row while one is already selected
            // leaves valid true and fires nothing.
            if (oldValid != valid ) {
                support.fireChange();
            }
        }
    }
}
