/*
 * Redirects RUW05 channel lookups to a slot's object block. The base index from RUW05_CHANNEL_DATA
 * is translated using the slot number, matched among the model's channel objects, and its
 * sub-object is picked by channel number. The model must be a RUW05SlotChannelModel or the cast
 * fails.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public class RUW05SlotChannel extends RUW05Channel {

    /**
     * Constructs a new RUW05 slot channel.
     *
     * @param model the channel model.
     */
    public RUW05SlotChannel(ChannelModel model) {
        super(model);
    }

    @Override
    public BasicEdsObject getChannelObject(int idx, int subIdx) {
        // orElseThrow raises NoSuchElementException when nothing matches, including when the model
        // returns an empty list.
        EdsObject obj = getModel().getChannelObjects().stream()
                .filter(o -> o.getIndex() == resolveObjectIndex(idx))
                .findFirst()
                .orElseThrow();
        return obj
                .getSubObjects()
                .get(subIdx);
    }

    private int resolveObjectIndex(int defaultIndex) {
        // Example: slot 2 gives an offset of 200, so 8201 maps to 11534.
        final int slotOffset = ((RUW05SlotChannelModel) getModel()).getSlotIndex() * 100;

        // The seven bases match CHANNEL_OFFSETS in RUW05SlotChannelModel.
        return switch (defaultIndex) {
            case 8200 -> 11327 + slotOffset;
            case 8201 -> 11334 + slotOffset;
            case 8202 -> 11341 + slotOffset;
            case 8203 -> 11348 + slotOffset;
            case 8204 -> 11355 + slotOffset;
            case 8205 -> 11362 + slotOffset;
            case 8206 -> 11370 + slotOffset;
            default -> 0;
        };
    }
}
