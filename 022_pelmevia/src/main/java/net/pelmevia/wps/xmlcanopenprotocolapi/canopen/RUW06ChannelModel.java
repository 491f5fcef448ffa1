/*
 * Describes a two-channel module's channel parameters as a fixed list of manufacturer object
 * indices and resolves them against an object dictionary. getChannelObjects walks the enum in
 * declaration order and looks each index up in the dictionary's manufacturer objects, returning
 * all of them or none. Subclasses can override that lookup to use other indices.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public class RUW06ChannelModel implements ChannelModel{
    private static final int RUW06_CHANNELS = 2;
    private final ObjectDictionary dict;
    
    /**
     * Declaration order fixes both the order of getChannelObjects' result and the count in
     * getChannelObjectCount. RUW06SlotChannel.resolveObjectIndex switches on these same index
     * values, so changing one needs the matching change there.
     */
    public static enum RUW06_CHANNEL_DATA {
        ANALOGUE_CHANNEL_ENABLE(0x2008),
        ANALOGUE_CHANNEL_UNIT(0x200a),
        ANALOGUE_CHANNEL_FILTER(0x200c),
        ANALOGUE_CHANNEL_GAIN(0x200d),
        ANALOGUE_CHANNEL_OFFSET(0x200e),
        STRAIN_GAGE_FULL_SCALE(0x200f),
        STRAIN_GAGE_SENSIBILITY(0x2010),
        AQUISITION_SAMPLE_RATE(0x2011),
        SAMPLE_MAXIMUM_VARIATION(0x2012),
        DISCARD_VALUE(0x2013),
        FILTER_TAU_CONST(0x2014),
        VARIATION_STEP(0x2015);
        
        private final int index;

        private RUW06_CHANNEL_DATA(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
    
    public RUW06ChannelModel(ObjectDictionary dict) {
        this.dict = dict;
    }

    @Override
    public int getChannelCount() {
        return RUW06_CHANNELS;
    }

    @Override
    public int getChannelObjectCount() {
        // The count comes from the enum, not the dictionary, so it stays 12 even when the objects
        // are missing.
        return RUW06_CHANNEL_DATA.values().length;
    }

    @Override
    public List<EdsObject> getChannelObjects() {
        List<EdsObject> result = new ArrayList<>();

        for (RUW06_CHANNEL_DATA channelData : RUW06_CHANNEL_DATA.values()) {
            EdsObject obj = dict.getManufactorerObjects().get(channelData.getIndex());
            // All or nothing: if 11 indices are found but 0x2015 is missing, the 11 gathered
            // objects are dropped and an empty list is returned.
            if(obj == null){
                return new ArrayList<>();
            }
            result.add(obj);
        }
        return result;
    }
}
