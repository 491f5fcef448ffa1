package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Specialized subclass of the {@link RUW02ChannelModel} class that provides 
 * the channel structure for modules operating in a slot-based index configuration. 
 * It correctly identifies and retrieves channel objects located at specific 
 * offsets within the Object Dictionary (e.g., starting at index 0x2C3F).
 * <p>
 * This class is essential when the RUW02 module is part of a larger modular system, 
 * as its internal channel data is mapped to a block of indexes determined by its 
 * designated slot number.
 *
 */
public class RUW02SlotChannelModel extends RUW02ChannelModel{
    
    /**
     * This is decimal 100, so each slot shifts the whole block by 0x64.
     */
    private static final int SLOT_OFFSET = 100;
    /**
     * The table has one entry per channel property, so the list this model returns has as many
     * objects as getChannelObjectCount reports.
     */
    private static final int[] CHANNEL_OFFSETS = { 0x2C3F, 0x2C46, 0x2C4D, 0x2C54, 0x2C5B, 0x2C62, 0x2C6A };
    private final ObjectDictionary dict;
    private final int slot;

     /**
     * Constructs a new {@code RUW02SlotChannelModel}.
     * @param objectDictionary The {@link ObjectDictionary} containing the EDS file definitions.
     * @param slot The slot number where the module is installed.
     */
    public RUW02SlotChannelModel(ObjectDictionary objectDictionary, int slot) {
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
        // Worked example: slot 3 gives a base of 300, so the first object is looked up at 0x2C3F +
        // 300 = 0x2D6B.
        int base = slot * SLOT_OFFSET;

        for (int offset : CHANNEL_OFFSETS) {
            obj = objects.get(offset + base);

            if (obj == null) {
                // An empty immutable list is returned when any entry is missing, so callers must
                // not add to the result.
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
