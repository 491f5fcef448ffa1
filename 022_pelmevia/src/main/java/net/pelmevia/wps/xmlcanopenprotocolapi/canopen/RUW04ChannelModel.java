package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Implementation of the {@link ChannelModel} interface that provides the structural 
 * definition for the RUW04 module's analogue input channels. This class maps 
 * channel properties to their corresponding indexes within an 
 * {@link ObjectDictionary} and retrieves the associated {@link EdsObject} instances.
 *
 */
public class RUW04ChannelModel implements ChannelModel {

    /**
     * This is fixed at seven channels, which is also the largest valid subindex on each property
     * object.
     */
    private static final int RUW04_CHANNELS = 7;
    private final ObjectDictionary dict;

    /**
     * Enumeration defining the configurable properties (registers) associated with 
     * each analogue input channel and their corresponding Object Dictionary indexes.
     */
    public enum RUW04_CHANNEL_DATA {
        /**
         * Declaration order matches the order of CHANNEL_OFFSETS in RUW04SlotChannelModel and sets
         * the order of the list returned below.
         */
        ANALOGUE_CHANNEL_ENABLE(0x2008),
        ANALOGUE_CHANNEL_TYPE(0X2009),
        ANALOGUE_CHANNEL_UNIT(0X200A),
        ANALOGUE_CHANNEL_DECIMAL_DIGITS(0X200B),
        ANALOGUE_CHANNEL_FILTER(0X200C),
        ANALOGUE_CHANNEL_GAIN(0X200D),
        ANALOGUE_CHANNEL_OFFSET(0X200E);

        private final int index;
        
        /**
         * Enum constructor.
         * @param index The CANOpen index associated with the channel property.
         */
        RUW04_CHANNEL_DATA(int index) {
            this.index = index;
        }
        
        /**
         * Gets the CANOpen index.
         * @return The integer representation of the index.
         */
        public int getIndex() {
            return index;
        }
    }

    /**
     * Constructs a new {@code RUW04ChannelModel} instance.
     * @param dict The {@link ObjectDictionary} containing the EDS file definitions, used 
     * to retrieve the individual configuration objects.
     */
    public RUW04ChannelModel(ObjectDictionary dict) {
        this.dict = dict;
    }

    /**
     * Returns the total number of analogue input channels defined for the RUW04 module.
     * @return The channel count (RUW04_CHANNELS).
     */
    @Override
    public int getChannelCount() {
        return RUW04_CHANNELS;
    }

    /**
     * Returns the number of unique properties defined for each channel.
     * @return The count of enum values in {@link RUW04_CHANNEL_DATA}.
     */
    @Override
    public int getChannelObjectCount() {
        // This reports seven even when getChannelObjects finds nothing.
        return RUW04_CHANNEL_DATA.values().length;
    }

    /**
     * Searches the manufacturer specific objects within the {@link ObjectDictionary} 
     * to locate all required channel property objects based on the defined indexes.
     * @return A list of {@link EdsObject} instances representing the channel properties, 
     * or an empty list if any required object is missing.
     */
    @Override
    public List<EdsObject> getChannelObjects() {
        List<EdsObject> result = new ArrayList<>();
        EdsObject obj;
        
        for(RUW04_CHANNEL_DATA channelData : RUW04_CHANNEL_DATA.values()){
            // This looks only at unshifted 0x20xx indexes; the slot subclass overrides this
            // lookup.
            obj = dict.getManufactorerObjects().get(channelData.getIndex());
            
            if(obj == null){
                // Any missing property empties the whole result rather than leaving a gap.
                return new ArrayList<>();
            }
            
            result.add(obj);
        }
        
        return result;
    }
}
