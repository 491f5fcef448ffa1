/*
 * Fronts a parameter selector panel by forwarding tree creation, selection, visibility and context
 * load or store calls to it. The panel is created lazily in getComponent, which every other method
 * calls, so the first call of any kind builds it. When the panel is created, the controller
 * registers itself as the panel's property change listener. Change listeners are held in a
 * separate support object.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlRbacRolesTableModel.RowModelSelectedParameters;

import org.openide.util.ChangeSupport;

public class AccessControlRbacParameterSelectorController implements PropertyChangeListener{
    
    private AccessControlRbacParameterSelectorPanel component;
    
    /**
     * Keeps the listeners registered through addChangeListener and removeChangeListener, with this
     * controller as their source.
     */
    private final ChangeSupport support = new ChangeSupport(this);

    public AccessControlRbacParameterSelectorController() {
    }
    
    public void addChangeListener(ChangeListener l){
        this.support.addChangeListener(l);
    }
    
    public void removeChangeListener(ChangeListener l){
        this.support.removeChangeListener(l);
    }
    
    public AccessControlRbacParameterSelectorPanel getComponent(){
        // The panel is built on first access and then reused, which keeps exactly one listener
        // registration on it.
        if(component == null){
            this.component = new AccessControlRbacParameterSelectorPanel();
            this.component.addPropertyChangeListener(this);
        }
        return component;
    }
    
    public boolean isParameterTreeNotLoaded(){
        return getComponent().isNotInit();
    }

    public void createParameterTree(RowModelSelectedParameters initNode){
        getComponent().create(initNode);
    }
    
    public void clearSelection(){
        getComponent().clearSelection();
    }
    
    public boolean isParameterTreeVisible(){
        return getComponent().isOutlineVisible();
    }

    public void setParameterTreeVisible(boolean visible){
        getComponent().setOutlineVisible(visible);
    }

    public void loadContext(RowModelSelectedParameters selectedParameters){
        getComponent().loadContext(selectedParameters);
    }

    public RowModelSelectedParameters storeContext(){
        // Returns whatever node the panel produces from its current state; loadContext passes a
        // node the other way.
        return     getComponent().storeContext();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
    }

}
