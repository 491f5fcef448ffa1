/*
 * Channel model for a module in a slot, where each of twelve offsets plus slot*100 gives the
 * manufacturer index of one channel parameter. It keeps its own reference to the dictionary. The
 * channel and object counts are inherited.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public class RUW06SlotChannelModel extends RUW06ChannelModel{
    private static final int SLOT_OFFSET = 100;
    /**
     * Must stay in the same order as the parent enum and the resolveObjectIndex table.
     */
    private static final int[] CHANNEL_OFFSETS = {
        0x3bce, 
        0x3bd0, 
        0x3bd2, 
        0x3bd4, 
        0x3bd6,
        0x3bda,
        0x3bdc,
        0x3bde,
        0x3be0, 
        0x3be4, 
        0x3be6, 
        0x3be8
    };
    
    private final int slot;
    private final ObjectDictionary dict;
    
    public RUW06SlotChannelModel(ObjectDictionary objectDictionary, int slot) {
        super(objectDictionary);
        this.slot = slot;
        this.dict = objectDictionary;
    }

    @Override
    public List<EdsObject> getChannelObjects() {
        Map<Integer, EdsObject> objects = dict.getManufactorerObjects();
        List<EdsObject> result = new ArrayList<>(CHANNEL_OFFSETS.length);
        // Slot 0 uses the offsets unchanged, and slot 1 adds 100 (0x64) to each.
        int base = slot * SLOT_OFFSET;
        for (int offset : CHANNEL_OFFSETS) {
            EdsObject obj = objects.get(offset + base);
            if (obj == null) {
                // Returns an immutable empty list, unlike the parent's ArrayList, so callers must
                // not add to the result.
                return List.of();
            }
            result.add(obj);
        }
        return result;
    }
    
    public int getSlotIndex() {
        return slot;
    }
}
