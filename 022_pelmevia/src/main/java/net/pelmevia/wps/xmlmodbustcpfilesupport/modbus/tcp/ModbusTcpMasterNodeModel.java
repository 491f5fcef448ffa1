package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.MasterTcp;

/**
 * Classe modelo representativa nos nodes dos masters
 *
 */
public class ModbusTcpMasterNodeModel {
    
    /**
     * lista de modelos filhos
     */
    private final List<ModbusTcpSlaveNodeModel> children;
    /**
     * Provedor para o chamado PropertyChange
     */
    private final PropertyChangeSupport support;
    /**
     * Master modelado
     */
    private final MasterTcp master;
    /**
     * Resource ao que o master pertence
     */
    private final Resource resource;
    
    /**
     * Construtor padrão
     *
     * @param master MasterTcp ao que será modelado
     * @param resource Resource ao que o master pertence
     */
    public ModbusTcpMasterNodeModel(MasterTcp master, Resource resource) {
        this.master = master;
        // The slave list starts empty and is returned directly by getChildren, so callers change
        // it in place.
        this.children = new ArrayList();
        // This object is the event source for listeners that register through the model.
        this.support = new PropertyChangeSupport(this);
        this.resource = resource;
    }
    
    /**
     * Retorna o MasterTcp
     *
     * @return MasterTcp/Device
     */
    public MasterTcp getMasterTcp() {
        return this.master;
    }
    
    /**
     * Adiciona PropertyChangeListener ao MasterTcp
     *
     * @param l Listener a ser adicionado
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.support.addPropertyChangeListener(l);
    }
    
    /**
     * Remove PropertyChangeListener do MasterTcp
     *
     * @param l Listener a ser removido
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.support.removePropertyChangeListener(l);
    }
    
    /**
     * Verifica se há filhos
     *
     * @return Se está vazio
     */
    public boolean isLeaf() {
        return this.children.isEmpty();
    }
    
    /**
     * A lista de slaves que estão associados ao master.
     *
     * @return lista de slaves
     */
    public List<ModbusTcpSlaveNodeModel> getChildren() {
        return this.children;
    }
    
    /**
     * Nome do Resource ao que o master está.
     *
     * @return retorna o displayName do resource
     */
    public String getDisplayName() {
        // The name shown for the master is always the owning resource's name.
        return resource.getName();
    }
}
