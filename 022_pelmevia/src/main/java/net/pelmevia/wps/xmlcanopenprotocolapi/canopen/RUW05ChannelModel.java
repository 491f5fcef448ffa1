/*
 * Gives RUW05 channel accessors a fixed layout of four channels and seven manufacturer objects
 * held in the object dictionary passed to the constructor. Each RUW05_CHANNEL_DATA constant
 * carries the object index that getChannelObjects looks up in enum order, and the result is either
 * all seven objects or an empty list.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public class RUW05ChannelModel implements ChannelModel {

    /**
     * RUW05Channel's validation accepts channel numbers 1 to 4 from this value.
     */
    private static final int RUW05_CHANNELS = 4;

    /**
     * Enum representing the channel data for RUW05 channels.
     */
    public enum RUW05_CHANNEL_DATA {
        /**
         * Each number is a manufacturer object index, and the channel number selects within that
         * object.
         */
        ANALOGUE_CHANNEL_ENABLE(8200),
        ANALOGUE_CHANNEL_TYPE(8201),
        ANALOGUE_CHANNEL_UNIT(8202),
        ANALOGUE_CHANNEL_DECIMAL_DIGITS(8203),
        ANALOGUE_CHANNEL_FILTER(8204),
        ANALOGUE_CHANNEL_GAIN(8205),
        ANALOGUE_CHANNEL_OFFSET(8206);

        private final int index;

        RUW05_CHANNEL_DATA(int index) {
            this.index = index;
        }

        /**
         * Gets the index of the channel data.
         *
         * @return the index.
         */
        public int getIndex() {
            return index;
        }
    }

    private final ObjectDictionary dict;

    /**
     * Constructs a new RUW05 channel model.
     *
     * @param dict the object dictionary.
     */
    public RUW05ChannelModel(ObjectDictionary dict) {
        this.dict = dict;
    }

    @Override
    public int getChannelCount() {
        return RUW05_CHANNELS;
    }

    @Override
    public int getChannelObjectCount() {
        return RUW05_CHANNEL_DATA.values().length;
    }

    @Override
    public List<EdsObject> getChannelObjects() {
        List<EdsObject> objs = new ArrayList<>();
        for (RUW05_CHANNEL_DATA channel : RUW05_CHANNEL_DATA.values()) {
            // The map is keyed by object index, so a missing entry yields null.
            EdsObject obj = dict.getManufactorerObjects().get(channel.getIndex());
            if (obj == null) {
                // One absent object discards any found so far, so callers never see a partial
                // list.
                return new ArrayList<>();
            } else {
                objs.add(obj);
            }
        }
        return objs;
    }

}
