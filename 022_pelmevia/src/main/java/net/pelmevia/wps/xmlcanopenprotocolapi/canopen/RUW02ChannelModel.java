package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Implementation of the {@link ChannelModel} interface that provides the structural model of channel 
 * objects for the RUW02 module. This class detects channel objects within an 
 * {@link ObjectDictionary}, validates their existence, and provides access to them via 
 * the generic channel model interface.
 * <p>
 * The model defines the mapping of specific channel properties (such as enable, type, and unit) 
 * using the Module-specific indexes. It is the primary component used to support the 
 * standard channel-based interaction for the RUW02 module.
 *
 */
public class RUW02ChannelModel implements ChannelModel {

    /**
     * The channel count is fixed here and is not read from the dictionary; channel numbers checked
     * against it are also used as subindexes of each property object.
     */
    private static final int RUW02_CHANNELS = 7;
    private final ObjectDictionary objectDictionary;

    /**
     * Enumeration defining the indexes of the RUW02 module's channel data objects.
     * Each enum constant represents a specific parameter within a channel and 
     * maps it to its corresponding index in the Object Dictionary.
     */
    public enum RUW02_CHANNEL_DATA {
        /**
         * Declaration order sets the order of the list that getChannelObjects returns, so
         * reordering these constants reorders that list.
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
        RUW02_CHANNEL_DATA(int index) {
            this.index = index;
        }
        
        /**
         * Returns the index of the channel property.
         * @return The integer representation of the index.
         */
        public int getIndex() {
            return index;
        }
    }



    /**
     * Constructs a new {@code RUW02ChannelModel} instance.
     * @param objectDictionary The {@link ObjectDictionary} containing the EDS file definitions 
     * and object registry.
     */
    public RUW02ChannelModel(ObjectDictionary objectDictionary) {
        this.objectDictionary = objectDictionary;
    }
    
    /**
     * Returns the number of channels supported by the RUW02 module.
     * @return The total count of available RUW02 channels.
     */
    @Override
    public int getChannelCount() {
        return RUW02_CHANNELS;
    }

    /**
     * Returns the number of specific channel data objects defined in the model.
     * This corresponds to the number of enum values in {@link RUW02_CHANNEL_DATA}.
     * @return The total count of defined channel object types.
     */
    @Override
    public int getChannelObjectCount() {
        // This counts the enum constants, not the objects actually found in the dictionary, so it
        // can be non-zero while getChannelObjects returns an empty list.
        return RUW02_CHANNEL_DATA.values().length;
    }
    
    /**
     * Searches for and returns the list of channel objects defined in this model. 
     * The objects are retrieved from the {@link ObjectDictionary} based on their index.
     * @return A list of {@link EdsObject} instances representing the channel properties. 
     * Returns an empty list if any mandatory channel object is missing.
     */
    @Override
    public List<EdsObject> getChannelObjects() {
        List<EdsObject> result = new ArrayList<>();
        EdsObject obj;
        
        // The lookup is all or nothing: the first missing index drops every object already
        // collected.
        for(RUW02_CHANNEL_DATA channelData : RUW02_CHANNEL_DATA.values()){
            // Indexes are looked up as is, with no slot offset, so this model only fits modules
            // whose objects sit at the 0x20xx indexes.
            obj = objectDictionary.getManufactorerObjects().get(channelData.getIndex());
            
            if(obj == null){
                // A fresh empty list is returned, not the partial one, so callers never see a list
                // with holes or shifted positions.
                return new ArrayList<>();
            }
            
            result.add(obj);
        }
        
        return result;
    }
}
