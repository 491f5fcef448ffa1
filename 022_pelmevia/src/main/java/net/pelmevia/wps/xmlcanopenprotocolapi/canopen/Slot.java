package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;

/**
 * Class representing a RUW100 slot
 *
 */
public class Slot {

    private final int index;
    private final ObjectDictionary dict;
    private int slotModel;
    private boolean enable;

    /**
     * Slot object
     * @param index The slot index
     * @param slotModel The slot model configuration
     * @param dict The object dictionary
     */
    public Slot(int index, int slotModel, ObjectDictionary dict) {
        this.index = index;
        this.slotModel = slotModel;
        this.dict = dict;

        // A model code of 0 means the slot starts disabled.
        enable = slotModel != 0;
    }

    /**
     * Create an AbstractChannel for the module selected in this slot
     * @param module The module installed in this slot
     * @return An AbstractChannel or null, depending on module
     */
    public AbstractChannel createChannel(AbstractCanOpenController.RUW100_SLOT_MODEL module) {
        return switch (module) {
            case MOD2007AI -> new RUW02SlotChannel(new RUW02SlotChannelModel(dict, index));
            case MOD4007TH -> new RUW04SlotChannel(new RUW04SlotChannelModel(dict, index));
            case MOD5004RTD -> new RUW05SlotChannel(new RUW05SlotChannelModel(dict, index));
            case MOD6002SG -> new RUW06SlotChannel(new RUW06SlotChannelModel(dict, index));
            // Modules without a channel implementation, including an empty slot, yield null.
            default -> null;
        };
    }

    /**
     * The current slot model
     * @return The slot model
     */
    public AbstractCanOpenController.RUW100_SLOT_MODEL getSlotModel() {
        return AbstractCanOpenController.RUW100_SLOT_MODEL.fromCode(slotModel);
    }

    /**
     * Set the slot module
     * @param model The new module
     */
    public void setSlotModel(AbstractCanOpenController.RUW100_SLOT_MODEL model) {
        // Updates both the local code and the 0x219A entry so they stay in step.
        this.slotModel = model.getCode();
        setModelConfiguration(model);
    }

    /**
     * Get the slot index
     * @return The slot index
     */
    public int getSlotIndex() {
        return index;
    }

    /**
     * Set the module that should be configure in dictionary 0x219A
     * @param model The module to configure
     */
    public void setModelConfiguration(AbstractCanOpenController.RUW100_SLOT_MODEL model) {
        BasicEdsObject obj = getSlotModelConfigurationObject();
        if (obj != null) {
            obj.getActualValue().setNewValue(model.getId());
            // Only flagged changed when it differs from the EDS default, so reselecting the
            // default module clears the flag.
            obj.setChanged(obj.getActualValue().getIntegerValue() != obj.getDefaultValue().getIntegerValue());
        }
    }

    /**
     * Get the object representing this slot at 0x219A
     * @return The slot configuration object, or null if the dictionary doesn't have it
     */
    private BasicEdsObject getSlotModelConfigurationObject() {
        EdsObject modelsConfigObj = dict.getManufactorerObjects().get(0x219a);
        if (modelsConfigObj == null) {
            return null;
        }
        // Slot index n maps to sub-index n + 1.
        return modelsConfigObj.getSubObjects().get(index + 1);/*Sub 0 is the count*/
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        
        // Disabling also resets the slot to empty in the dictionary; enabling leaves the model as
        // it is.
        if(!enable){
            setSlotModel(AbstractCanOpenController.RUW100_SLOT_MODEL.MODEMPTY);
        }
    }

    /**
     * Get the slot name
     * @return The slot name
     */
    public String getName() {
        // Names are 1-based, e.g. index 0 gives "SLOT1".
        return String.format("SLOT%d", index+1);
    }
}
