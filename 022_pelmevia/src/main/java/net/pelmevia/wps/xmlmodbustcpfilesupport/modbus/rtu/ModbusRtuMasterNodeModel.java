/*
 * Holds one RTU master's data for a tree view: the MasterRtu object, the Resource whose name
 * labels it, and a mutable list of slave models that serves as its children. Listeners register on
 * a PropertyChangeSupport owned by this model, and the master node's child list listens here so it
 * can rebuild its slave nodes.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.MasterRtu;

public class ModbusRtuMasterNodeModel {
    /**
     * Starts empty and is filled by callers through getChildren, which hands out this same list
     * rather than a copy.
     */
    private final List<ModbusRtuSlaveNodeModel> children;

    private final PropertyChangeSupport support;

    private final MasterRtu master;

    private final Resource resource;

    public ModbusRtuMasterNodeModel(MasterRtu master, Resource resource) {
        this.master = master;

        children = new ArrayList<>();
        support = new PropertyChangeSupport(this);
        this.resource = resource;

    }
    
    public MasterRtu getMasterRtu(){
        return master;
    }

    public void addPropertyChangeListener(final PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(final PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * True while no slave model has been added, for example right after construction.
     */
    public boolean isLeaf(){
        return children.isEmpty();
    }

    public List<ModbusRtuSlaveNodeModel> getChildren() {
        return children;
    }

    /**
     * The label is the resource's name, not anything stored in MasterRtu.
     */
    public String getDisplayName() {
        return resource.getName();
    }
}
