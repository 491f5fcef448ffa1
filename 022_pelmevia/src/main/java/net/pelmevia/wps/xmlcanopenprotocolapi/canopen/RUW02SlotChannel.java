package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Implementation of the {@link RUW02Channel} class specifically designed for CANOpen modules that 
 * utilize a slot-based index mapping. It resolves original module-defined indexes (0x20xx) to 
 * their corresponding indexes in the Object Dictionary (0x2C3F onwards) based on the 
 * module's slot index.
 * <p>
 * This class overrides the lookup methods from its parent to correctly access 
 * configuration objects within a modular CAN network.
 *
 */
public class RUW02SlotChannel extends RUW02Channel{
        
    /**
     * Constructs a new {@code RUW02SlotChannel} instance using the specified channel model.
     * @param model The {@link ChannelModel} defining the channel's structure and slot index.
     */
    public RUW02SlotChannel(ChannelModel model) {
        super(model);
    }
        
    /**
     * Overrides the basic lookup to find and retrieve the specific channel object 
     * using a calculated index offset.
     * @param index The original channel property index (e.g., ANALOGUE_CHANNEL_ENABLE).
     * @param channel The subindex of the channel.
     * @return The {@link BasicEdsObject} instance representing the target configuration parameter.
     */
    @Override
    public BasicEdsObject getChannelObject(int index, int channel) {
        
        // The channel object list is rebuilt from the dictionary on every call, and the index is
        // resolved again for each candidate object.
        EdsObject obj = getModel().getChannelObjects()
                .stream()
                .filter(o -> o.getIndex().intValue() == resolveObjectIndex(index))
                .findFirst()
                .orElseThrow();
        
        // The channel number is used directly as the subindex key, so channel 1 reads subindex 1.
        return obj.getSubObjects().get(channel);
    }
        
    /**
     * Resolves the original module-defined index (e.g., 0x20xx) to the actual index 
     * in the Object Dictionary (e.g., 0x2C3F), incorporating the module's slot index.
     * The formula used is: $\text{Base Index} = 11327 + \text{Channel Offset} + (\text{Slot\_Index} \times 100)$.
     * @param index The original index of the channel property (e.g., {@code RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE.getIndex()}).
     * @return The calculated and final index to be looked up in the Object Dictionary.
     */
    private int resolveObjectIndex(int index) {
        
        // The cast requires the model to be a RUW02SlotChannelModel; any other ChannelModel fails
        // here with ClassCastException.
        int base = ((RUW02SlotChannelModel) getModel()).getSlotIndex() * 100;
        
        // Worked example: in slot 2, ENABLE 0x2008 maps to 0x2C3F + 200 = 0x2D07. These bases must
        // match CHANNEL_OFFSETS in the slot model.
        return switch (index) {
            case 0x2008 -> 0x2C3F + base;
            case 0x2009 -> 0x2C46 + base;
            case 0x200B -> 0x2C54 + base;
            case 0x200C -> 0x2C5B + base;
            case 0x200D -> 0x2C62 + base;
            case 0x200E -> 0x2C6A + base;
            // Index 0 matches no slot-range object, so the lookup above throws.
            default -> 0;
        };
    }
}
