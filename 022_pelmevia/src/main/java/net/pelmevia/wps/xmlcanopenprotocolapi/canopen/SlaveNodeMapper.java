package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpenObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.SlotModel;

/**
 * Class to copy values between a slave model and a node view
 * 
 */
public class SlaveNodeMapper {
    /**
     * Update the SlaveNode with the Slave model values
     * @param slave The SlaveNode to be updated
     * @param model The Slave model with the values
     * @throws IllegalArgumentException If the slaveNode is null
     */
    public static void updateSlaveNode(SlaveNode slave, Slave model){
        if(slave == null){
            throw new IllegalArgumentException("SlaveNode cannot be null.");
        }
        
        // A null model leaves the node untouched; only a null node is an error.
        if(model == null)
            return;

        slave.setIndex(model.getIndex());
        slave.setFistAddrass(model.getFistAddress());
        slave.setHeartbeatEnabled(model.isHeartbeatEnabled());
        slave.setNodeGuardingEnabled(model.isNodeGuardingEnabled());
        
        model.getModifiedObjects().stream().forEach((o) -> {
            // The model stores index and sub-index as hex strings; the cast assumes the object
            // exists, otherwise a NullPointerException follows.
            BasicEdsObject obj = slave.getObjectDictionary().getObject(
                    Integer.valueOf(o.getIndex(),16), 
                    Integer.valueOf(o.getSubIndex(),16));
            
            obj.getActualValue().setNewValue(o.getActualValue());
            obj.setChanged(Boolean.TRUE);
        });
        
        // More than eight stored slot entries would overflow the fixed array.
        for (int i = 0; i < model.getSlotModel().getModel().size(); i++) {
            slave.getSlotModel()[i] = model.getSlotModel().getModel().get(i);
        }
    }
    
    /**
     * Update the Model with the SlaveNode values
     * @param slave The SlaveNode with the values
     * @param model The Slave model to be updated
     * @throws IllegalArgumentException If the slave model is null
     */
    public static void updateSlaveModel(SlaveNode slave, Slave model){
        if(model == null)
            throw new IllegalArgumentException("Model cannot be null.");
        
        if(slave == null)
            return;

        model.setName(slave.getName());
        model.setAddress(slave.getAddress());
        model.setFistAddress(slave.getFistAddrass());
        model.setEDS(slave.getEdsName());
        model.setIndex(slave.getIndex());
        
        model.setHeartbeatEnabled(slave.isHeartbeatEnabled());
        model.setNodeGuardingEnabled(slave.isNodeGuardingEnabled());
        
        // Cleared first so the model holds only objects currently modified on the node.
        model.getModifiedObjects().clear();
        slave.getModifiedObjects().stream().forEach((o) -> {
            CanOpenObject obj = new CanOpenObject();
            obj.setIndex(o.getIndex());
            obj.setSubIndex(o.getSubIndex());
            // Stored as hex text, matching the base-16 parsing in updateSlaveNode.
            obj.setActualValue(o.getActualValue().getValue(AbstractCanOpenController.NUMERICFORMAT.HEX));
            obj.setSize(o.getActualValue().getBytesLength());
            model.getModifiedObjects().add(obj);
        });

        // Always replaced with all eight entries, including empty slots.
        model.setSlotModel(new SlotModel());
        for (int slotModel : slave.getSlotModel()) {
            model.getSlotModel().getModel().add(slotModel);
        }
    }
}
