package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpenObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Master;

/**
 * Utility class to map data between {@link MasterNode} business objects
 * and {@link Master} XML model representations.
 * <p>
 * This class provides methods to synchronize attributes between the runtime
 * {@code MasterNode} and the serialized {@code Master} object, ensuring
 * data consistency for both configuration and project persistence.
 * </p>
 *
 * <ul>
 *   <li>{@link #updateMasterNode(MasterNode, Master)} copies values from the model to the runtime object.</li>
 *   <li>{@link #updateMasterModel(MasterNode, Master)} copies values from the runtime object to the model.</li>
 * </ul>
 *
 * All transformations ensure data integrity by converting values appropriately
 * (e.g., baudrate integer ↔ enum, numeric formats, lists of modified objects).
 */
public class MasterNodeMapper {

    /**
     * Updates a {@link MasterNode} instance using data from a {@link Master} XML model.
     * <p>
     * Copies all standard attributes such as name, address, baudrate, timeout,
     * heartbeat, and objects marked as modified.
     * </p>
     *
     * @param master the runtime {@link MasterNode} to update
     * @param model  the XML {@link Master} model with updated values
     * @throws IllegalArgumentException if {@code master} is null
     */
    public static void updateMasterNode(MasterNode master, Master model) {
        // A missing runtime node is an error, but a missing model is treated as nothing to apply
        // and returns quietly.
        if (master == null) {
            throw new IllegalArgumentException("MasterNode cannot be null.");
        }

        if (model == null) {
            return;
        }

        master.setName(model.getName());
        master.setAddress(model.getAddress());
        // The model stores the baud rate as an integer code; CanOpenUtil turns it back into the
        // speed type the node expects.
        master.setBaudrate(CanOpenUtil.canspeedFromInt(model.getBaudrate()));
        master.setResetWaitTime(model.getResetWaitTime());
        master.setSdoTimeOut(model.getSdoTimeOut());
        // The modified objects are applied after the scalar fields and only ever set the changed
        // flag to true; objects not listed keep whatever flag they already had.
        master.setHeartbeatEnabled(model.isHeartbeatEnabled());

        // Apply changes to object dictionary
        model.getModifiedObjects().stream().forEach(o -> {
            //find object
            BasicEdsObject obj = master.getObjectDictionary().getObject(Integer.valueOf(o.getIndex(), 16), Integer.valueOf(o.getSubIndex(), 16));
            
            //Add the new value to the object 
            obj.getActualValue().setNewValue(o.getActualValue());
            
            //Mark object as modified
            obj.setChanged(Boolean.TRUE);
        });
    }

    /**
     * Updates a {@link Master} XML model using the state of a {@link MasterNode} instance.
     * <p>
     * Copies values of core attributes and synchronizes the list of modified objects.
     * Existing entries in the XML model are cleared before adding the updated list.
     * </p>
     *
     * @param master the runtime {@link MasterNode} with current state
     * @param model  the {@link Master} XML model to update
     * @throws IllegalArgumentException if {@code model} is null
     */
    public static void updateMasterModel(MasterNode master, Master model) {
        
        // The direction is the reverse of updateMasterNode: the model being written must exist,
        // while a missing node leaves the model unchanged.
        if (model == null) {
            throw new IllegalArgumentException("Model cannot be null.");
        }

        if (master == null) {
            return;
        }

        model.setName(master.getName());
        model.setAddress(master.getAddress());
        // Device name and revision are only written here, because updateMasterNode has no setter
        // to read them back.
        model.setDeviceName(master.getDeviceName());
        model.setDeviceRevision(master.getDeviceRevision());
        model.setBaudrate(CanOpenUtil.canspeedToInt(master.getBaudrate()));
        model.setSdoTimeOut(master.getSdoTimeOut());
        model.setResetWaitTime(master.getResetWaitTime());
        model.setHeartbeatEnabled(master.isHeartbeatEnabled());
        model.setMasterEnable(master.isMasterEnable());
        
        //Clear all CanOpenObjects from XML Model
        model.getModifiedObjects().clear();
        
        //Get all modified objects
        master.getModifiedObjects().stream().forEach(o -> {
            // Each entry keeps the raw index and sub-index and stores the value as HEX text, which
            // updateMasterNode parses back with radix 16.
            CanOpenObject obj = new CanOpenObject();
            obj.setIndex(o.getIndex());
            obj.setSubIndex(o.getSubIndex());
            obj.setActualValue(o.getActualValue().getValue(AbstractCanOpenController.NUMERICFORMAT.HEX));
            // The byte length is saved next to the value so the width is kept, even when the HEX
            // text alone does not show it.
            obj.setSize(o.getActualValue().getBytesLength());
            model.getModifiedObjects().add(obj);
        });
    }
}
