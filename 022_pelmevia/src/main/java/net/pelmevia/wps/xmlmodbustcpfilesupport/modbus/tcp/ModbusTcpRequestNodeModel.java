/*
 * Wraps a Request so a tree node can read its instance name, output variable, enable flag and
 * trigger fields, fetching each value from the wrapped request on every call so later changes to
 * it show up at once. It owns a PropertyChangeSupport with this model as event source, to which
 * listeners can register and unregister.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

public class ModbusTcpRequestNodeModel {
    private final PropertyChangeSupport support;
    private final Request request;
    public ModbusTcpRequestNodeModel(Request request) {
        this.request = request;
        this.support = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public String getDisplayName() {
        // The request's instance name serves as display name, and ModbusTcpRequestNode also uses
        // it as its node name.
        return this.request.getVarInstance();
    }

    public String getVarOutName() {
        return this.request.getVarOutValue();
    }

    public boolean isEnabled() {
        return this.request.isEnable();
    }

    public String getTriggerVarName() {
        return this.request.getTriggerValue();
    }

    public int getTrigger() {
        return this.request.getTrigger();
    }

    public Request getRequest() {
        return this.request;
    }

}
