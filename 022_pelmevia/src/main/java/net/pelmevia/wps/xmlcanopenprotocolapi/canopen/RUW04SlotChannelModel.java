package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Specialized subclass of the {@link RUW04ChannelModel} class that provides 
 * the channel structure for modules operating in a slot-based index configuration. 
 * It correctly identifies and retrieves channel objects located at specific 
 * offsets within the Object Dictionary (e.g., starting at index 0x2C3F).
 * <p>
 * This class is essential when the RUW04 module is part of a larger modular system, 
 * as its internal channel data is mapped to a block of indexes determined by its 
 * designated slot number.
 *
 */
public class RUW04SlotChannelModel extends RUW04ChannelModel{
    
    private static final int SLOT_OFFSET = 100;
    /**
     * The seven entries line up one to one with RUW04_CHANNEL_DATA in declaration order.
     */
    private static final int[] CHANNEL_OFFSETS = { 0x2C3F, 0x2C46, 0x2C4D, 0x2C54, 0x2C5B, 0x2C62, 0x2C6A };
    private final ObjectDictionary dict;
    private final int slot;
    
    /**
     * Constructs a new {@code RUW04SlotChannelModel}.
     * @param objectDictionary The {@link ObjectDictionary} containing the EDS file definitions.
     * @param slot The slot number where the module is installed.
     */
    public RUW04SlotChannelModel(ObjectDictionary objectDictionary, int slot) {
        super(objectDictionary);
        this.slot = slot;
        this.dict = objectDictionary;
    }

    /**
     * Searches for and returns the list of channel objects defined within the slot-based range.
     * The method calculates the index for each channel property by adding the slot offset 
     * ($\text{slot} \times 100$) to the base channel offsets ({@code CHANNEL_OFFSETS}).
     * @return A list of {@link EdsObject} instances corresponding to this module's channel properties.
     * If any mandatory channel object is not found in the dictionary, an empty immutable list is returned.
     */
    @Override
    public List<EdsObject> getChannelObjects() {
        Map<Integer, EdsObject> objects = dict.getManufactorerObjects();
        List<EdsObject> result = new ArrayList<>(CHANNEL_OFFSETS.length);
        EdsObject obj;
        // The offset is decimal: slot 2 adds 200 (0xC8) to every entry.
        int base = slot * SLOT_OFFSET;

        for (int offset : CHANNEL_OFFSETS) {
            obj = objects.get(offset + base);

            if (obj == null) {
                // The returned empty list is immutable.
                return List.of();
            }

            result.add(obj);
        }

        return result;
    }
    
    /**
     * Returns the slot number associated with this module model.
     * @return The integer representing the module's slot index.
     */
    public int getSlotIndex() {
        return slot;
    }
    
    
}
