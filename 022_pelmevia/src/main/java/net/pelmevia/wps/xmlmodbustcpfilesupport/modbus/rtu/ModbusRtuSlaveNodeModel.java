package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceRtu;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

/**
 * View model wrapping one DeviceRtu. The display name and enabled state are read live from the
 * device on each call.
 */
public class ModbusRtuSlaveNodeModel {

    /**
     * Request child models are kept apart from device.getRequest(). Callers fill this list
     * directly through getChildren().
     */
    private final List<ModbusRtuRequestNodeModel> children;
    private final PropertyChangeSupport support;
    private final DeviceRtu device;

    public ModbusRtuSlaveNodeModel(DeviceRtu device) {
        this.device = device;
        this.children = new ArrayList<>();
        this.support = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Leaf state follows the child models, not the device's requests. A device with requests is a
     * leaf until its children are filled in.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public List<ModbusRtuRequestNodeModel> getChildren() {
        return children;
    }

    public String getDisplayName() {
        // The name is read on each call, so a renamed instance shows at once. No property change
        // is fired for it here.
        return device.getVarInstance();
    }

    public boolean isEnabled() {
        return this.device.isEnable();
    }

    public List<Request> getRequests() {
        // This is the device's request list; the child models are kept separately from it.
        return this.device.getRequest();
    }

}
