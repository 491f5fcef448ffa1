/*
 * Reads per-channel sub-objects for a slotted module by translating a base channel-data index into
 * the slot-specific object index. getChannelObject searches the model's channel objects for that
 * translated index and returns the sub-object at the channel position.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public class RUW06SlotChannel extends RUW06Channel{

    public RUW06SlotChannel(ChannelModel model) {
        super(model);
    }

    @Override
    public BasicEdsObject getChannelObject(int index, int channel) {
        // The model's object list is rebuilt on every call. orElseThrow throws
        // NoSuchElementException when no object matches, which includes an empty list.
        EdsObject obj = getModel().getChannelObjects().stream()
        .filter(o -> o.getIndex() == resolveObjectIndex(index))
        .findFirst().orElseThrow();
        // The channel number is passed unchanged to getSubObjects().get, so the caller's numbering
        // must match those sub-object keys.
        return obj.getSubObjects().get(channel);
    }
    
    /**
     * Map a channel data index to the matching object index of this slot
     */
    private int resolveObjectIndex(int index) {
        // The cast requires the model to be a RUW06SlotChannelModel. The base is decimal slot*100;
        // for slot 2 and 0x2008 the result is 200 + 0x3bce = 15510 (0x3c96).
        int base = ((RUW06SlotChannelModel)getModel()).getSlotIndex() *100;
        return switch (index) {
            case 0x2008 -> base+0x3bce;
            case 0x200a -> base+0x3bd0;
            case 0x200c -> base+0x3bd2;
            case 0x200d -> base+0x3bd4;
            case 0x200e -> base+0x3bd6;
            case 0x200f -> base+0x3bda;
            case 0x2010 -> base+0x3bdc;
            case 0x2011 -> base+0x3bde;
            case 0x2012 -> base+0x3be0;
            case 0x2013 -> base+0x3be4;
            case 0x2014 -> base+0x3be6;
            case 0x2015 -> base+0x3be8;
            // An unknown index resolves to 0, which the filter in getChannelObject compares like
            // any other index.
            default -> 0;
        };
    }
}
