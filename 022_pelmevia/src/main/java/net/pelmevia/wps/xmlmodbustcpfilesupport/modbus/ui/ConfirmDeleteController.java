/*
 * Owns a delete-confirmation panel and a change-listener registry. Callers fetch the panel to
 * display it and set its message through this controller. The controller listens to the panel's
 * property changes, but its handler ignores them.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public class ConfirmDeleteController implements PropertyChangeListener {

    private ConfirmDeletePanel component;
    private ChangeSupport support;

    public ConfirmDeleteController() {
        component = new ConfirmDeletePanel();
        support = new ChangeSupport(this);
    }

    public ConfirmDeletePanel getComponent() {
        // The controller is registered as the panel's listener only when the panel is fetched, not
        // in the constructor, so it hears no events before that call.
        component.addPropertyChangeListener(this);
        return component;
    }
    
    public void setText(String text){
        component.setText(text);
    }

    public void addChangeListener(ChangeListener l){
        support.addChangeListener(l);
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
