package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public class RUW05SlotChannelModel extends RUW05ChannelModel {

    private static final int SLOT_OFFSET = 100;
    /**
     * Base indices in the same order as RUW05_CHANNEL_DATA; slot n adds n * 100, so slot 1 enable
     * is 11427. The last step is 8, not 7 like the others.
     */
    private static final int[] CHANNEL_OFFSETS = {
            11327, 11334, 11341, 11348, 11355, 11362, 11370
    };
    private final int slot;
    /**
     * Kept separately because the parent's dict field is private.
     */
    private final ObjectDictionary dict;

    /**
     * Constructs a new RUW05 slot channel model.
     *
     * @param dict the object dictionary.
     * @param slot the slot index.
     */
    public RUW05SlotChannelModel(ObjectDictionary dict, int slot) {
        super(dict);
        this.slot = slot;
        this.dict = dict;
    }

    @Override
    public List<EdsObject> getChannelObjects() {
        final Map<Integer, EdsObject> objs = this.dict.getManufactorerObjects();
        final List<EdsObject> channelObjs = new ArrayList<>(CHANNEL_OFFSETS.length);

        final int offsetBase = slot * SLOT_OFFSET;

        for (final int offset : CHANNEL_OFFSETS) {
            EdsObject obj = objs.get(offset + offsetBase);
            if (obj == null) {
                // Any missing object yields an empty, immutable list rather than a partial one,
                // just as the parent does.
                return List.of();
            }
            channelObjs.add(obj);
        }

        return channelObjs;
    }

    /**
     * Gets the slot index of the channel model.
     *
     * @return the slot index.
     */
    public int getSlotIndex() {
        return this.slot;
    }
}
