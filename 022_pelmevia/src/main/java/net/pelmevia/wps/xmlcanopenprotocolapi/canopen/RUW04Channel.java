package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW04ChannelModel.RUW04_CHANNEL_DATA;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

/**
 * Parent class representing the functional layer for channel configuration of the RUW04 module.
 * This class extends the abstract channel functionality to provide basic access to read and 
 * modify the configuration parameters of individual channels using CANOpen objects.
 *
 */
public class RUW04Channel extends AbstractChannel {

    /**
     * Enumeration defining the channel enable status.
     */
    public enum RUW04_CHANNEL_ENABLE{
        /**
         * These codes are the raw values stored in the channel enable object; fromCode relies on
         * each code being unique.
         */
        DISABLED("Disabled", 0x00),
        ENABLED_CJC_ON("Enabled With CJC", 0x01),
        ENABLED_CJC_OFF("Enabled Without CJC", 0x02);

        private final String name;
        private final int code;

        RUW04_CHANNEL_ENABLE(String name, int code){
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the underlying integer code for the enum member.
         * @return The CANOpen value for the status.
         */
        public int getCode() {
            return code;
        }

        /**
         * Finds the corresponding enum member based on its integer code.
         * @param code The integer value of the status.
         * @return The matching RUW04_CHANNEL_ENABLE member.
         * @throws IllegalArgumentException If the code does not match any defined status.
         */
        public static RUW04_CHANNEL_ENABLE fromCode(int code) {
            for (RUW04_CHANNEL_ENABLE value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            // The message names RUW05, not this enum.
            throw new IllegalArgumentException("Unknown RUW05_CHANNEL_ENABLE code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Enumeration defining the supported sensor input types for the RUW04 channels.
     */
    public enum RUW04_CHANNEL_TYPE{
        /**
         * Constant names describe voltage and current ranges, but the display names and codes are
         * thermocouple types; the code values are what is written to the device.
         */
        VOLTAGE_0_10("Type J Thermocouple", 0x00),
        CURRENT_0_20("Type K Thermocouple", 0x01),
        CURRENT_4_20("Type T Thermocouple", 0x02);

        private final String name;
        private final int code;

        RUW04_CHANNEL_TYPE(String name, int code){
            this.name = name;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Finds the corresponding enum member based on its integer code.
         * @param code The integer value of the status.
         * @return The matching RUW04_CHANNEL_TYPE member.
         * @throws IllegalArgumentException If the code does not match any defined status.
         */
        public static RUW04_CHANNEL_TYPE fromCode(int code) {
            for (RUW04_CHANNEL_TYPE value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unknown RUW05_CHANNEL_TYPE code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    
    /**
     * Enumeration defining the supported measurement units for the RUW04 channels.
     */
    public enum RUW04_CHANNEL_UNIT{
        CELSIUS("°C", 0x00),
        FAHRENHEIT("°F", 0x01),
        KELVIN("K", 0x02);

        private final String name;
        private final int code;

        RUW04_CHANNEL_UNIT(String name, int code){
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the underlying integer code for the enum member.
         * @return The CANOpen value for the unit.
         */
        public int getCode() {
            return code;
        }

        /**
         * Finds the corresponding enum member based on its integer code.
         * @param code The integer value of the status.
         * @return The matching RUW04_CHANNEL_UNIT member.
         * @throws IllegalArgumentException If the code does not match any defined status.
         */
        public static RUW04_CHANNEL_UNIT fromCode(int code) {
            for (RUW04_CHANNEL_UNIT value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unknown RUW04_CHANNEL_UNIT code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Enumeration defining the available signal filtering (averaging) options for channels.
     */
    public enum RUW04_CHANNEL_FILTER{
        NO_FILTER("No filter", 0x00),
        AVERAGE_2_VALUES("Average 2 values", 0x01),
        AVERAGE_4_VALUES("Average 4 values", 0x02),
        AVERAGE_8_VALUES("Average 8 values", 0x03),
        AVERAGE_16_VALUES("Average 16 values", 0x04),
        AVERAGE_32_VALUES("Average 32 values", 0x05);

        private final String name;
        private final int code;

        RUW04_CHANNEL_FILTER(String name, int code){
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the underlying integer code for the enum member.
         * @return The CANOpen value for the filter.
         */
        public int getCode() {
            return code;
        }

        /**
         * Finds the corresponding enum member based on its integer code.
         * @param code The integer value of the status.
         * @return The matching RUW04_CHANNEL_FILTER member.
         * @throws IllegalArgumentException If the code does not match any defined status.
         */
        public static RUW04_CHANNEL_FILTER fromCode(int code) {
            for (RUW04_CHANNEL_FILTER value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unknown RUW04_CHANNEL_FILTER code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Constructs a new {@code RUW04Channel} instance with the provided model.
     * @param model The {@link ChannelModel} defining the channel properties. 
     */
    public RUW04Channel(ChannelModel model) {
        super(model);
    }

    
    /**
     * Retrieves the enable status of the specified channel.
     * @param channel The channel index (1-based).
     * @return The {@link RUW04_CHANNEL_ENABLE} status enum, or null if the channel 
     * object is not found.
     */
    public RUW04_CHANNEL_ENABLE getEnable(int channel){
        // getObj validates the range first, so an out-of-range channel throws instead of returning
        // null.
        Integer code = readInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, channel);
        // A device value with no matching code makes fromCode throw IllegalArgumentException
        // rather than return null.
        return code == null ? null : RUW04_CHANNEL_ENABLE.fromCode(code);
    }

    /**
     * Sets the enable status for the specified channel.
     * @param channel The channel index (1-based).
     * @param enable The {@link RUW04_CHANNEL_ENABLE} status to set.
     */
    public void setEnable(int channel, RUW04_CHANNEL_ENABLE enable){
        // A null enable makes this throw NullPointerException before anything is written.
        writeInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, channel, enable.getCode());
    }

    /**
     * Retrieves the configured sensor type for the specified channel.
     * @param channel The channel index (1-based).
     * @return The {@link RUW04_CHANNEL_TYPE} sensor type enum, or null if the channel 
     * object is not found.
     */
    public RUW04_CHANNEL_TYPE getType(int channel){
        Integer code = readInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_TYPE, channel);
        return code == null ? null : RUW04_CHANNEL_TYPE.fromCode(code);
    }

    /**
     * Sets the sensor type for the specified channel.
     * @param channel The channel index (1-based).
     * @param type The {@link RUW04_CHANNEL_TYPE} sensor type to set.
     */
    public void setType(int channel, RUW04_CHANNEL_TYPE type){
        writeInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_TYPE, channel, type.getCode());
    }

    /**
     * Retrieves the configured measurement unit for the specified channel.
     * @param channel The channel index (1-based).
     * @return The {@link RUW04_CHANNEL_UNIT} unit enum, or null if the channel 
     * object is not found.
     */
    public RUW04_CHANNEL_UNIT getUnit(int channel){
        Integer code = readInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_UNIT, channel);
        return code == null ? null : RUW04_CHANNEL_UNIT.fromCode(code);
    }

    /**
     * Sets the measurement unit for the specified channel.
     * @param channel The channel index (1-based).
     * @param unit The {@link RUW04_CHANNEL_UNIT} unit to set.
     */
    public void setUnit(int channel, RUW04_CHANNEL_UNIT unit){
        writeInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_UNIT, channel, unit.getCode());
    }

    /**
     * Retrieves the configured filter (averaging) option for the specified channel.
     * @param channel The channel index (1-based).
     * @return The {@link RUW04_CHANNEL_FILTER} enum, or null if the channel 
     * object is not found.
     */
    public RUW04_CHANNEL_FILTER getFilter(int channel){
        Integer code = readInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, channel);
        return code == null ? null : RUW04_CHANNEL_FILTER.fromCode(code);
    }

    /**
     * Sets the filter (averaging) option for the specified channel.
     * @param channel The channel index (1-based).
     * @param filter The {@link RUW04_CHANNEL_FILTER} to set.
     */
    public void setFilter(int channel, RUW04_CHANNEL_FILTER filter){
        writeInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, channel, filter.getCode());
    }


    /**
     * Retrieves the configured number of decimal digits for the specified channel's reading.
     * @param channel The channel index (1-based).
     * @return The integer value of the decimal digits, or 0 if the channel 
     * object is not found.
     */
    public int getDigits(int channel){
        Integer digits = readInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_DECIMAL_DIGITS, channel);
        // The fallback 0 cannot be told apart from a stored value of 0.
        return digits == null ? 0 : digits;
    }

    /**
     * Sets the number of decimal digits for the specified channel's reading.
     * @param channel The channel index (1-based).
     * @param digits The integer value representing the number of decimal digits.
     */
    public void setDigits(int channel, int digits){
        writeInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_DECIMAL_DIGITS, channel, digits);
    }


    /**
     * Retrieves the configured offset value for the specified channel.
     * @param channel The channel index (1-based).
     * @return The integer value of the offset, or 0 if the channel 
     * object is not found.
     */
    public int getOffset(int channel){
        Integer offset = readInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, channel);
        return offset == null ? 0 : offset;
    }

    /**
     * Sets the offset value for the specified channel.
     * @param channel The channel index (1-based).
     * @param offset The integer value of the offset.
     */
    public void setOffset(int channel, int offset){
        writeInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, channel, offset);
    }

    /**
     * Retrieves the configured gain value for the specified channel.
     * @param channel The channel index (1-based).
     * @return The integer value of the gain, or 0 if the channel 
     * object is not found.
     */
    public int getGain(int channel){
        Integer gain = readInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, channel);
        return gain == null ? 0 : gain;
    }

    /**
     * Sets the gain value for the specified channel.
     * @param channel The channel index (1-based).
     * @param gain The integer value of the gain.
     */
    public void setGain(int channel, int gain){
        writeInt(RUW04_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, channel, gain);
    }






    /**
     * Internal utility method to validate if the requested channel index is within the 
     * valid range supported by the model ({@code 1} to {@code getChannelCount()}).
     * @param channel The 1-based index of the channel.
     * @throws IllegalArgumentException If the channel index is out of the valid range.
     */
    private void validateChannel(int channel) {
        // Channels are 1-based, so valid values run from 1 to 7 for this model.
        if (channel <= 0 || channel > getModel().getChannelCount()) {
            throw new IllegalArgumentException(
                    "Channel index out of range. Valid range is 1 to " + getModel().getChannelCount() +
                            ". Received: " + channel);
        }
    }
        
        
    /**
     * Internal helper method to get the object associated with a specific channel property.
     * @param channelData The {@code RUW04_CHANNEL_DATA} enum member identifying the property.
     * @param channel The 1-based index of the channel.
     * @return The corresponding {@link BasicEdsObject}, or null if not found.
     */
    private BasicEdsObject getObj(RUW04_CHANNEL_DATA channelData, int channel) {
        validateChannel(channel);
        // On slot channels, a missing object throws from getChannelObject instead of giving null;
        // the base lookup is not shown here.
        return getChannelObject(channelData.getIndex(), channel);
    }
        
    /**
     * Internal helper method to read an integer value from a channel object.
     * @param channelData The {@code RUW04_CHANNEL_DATA} enum member identifying the property.
     * @param channel The 1-based index of the channel.
     * @return The read integer value, or null if the object is not found.
     */
    private Integer readInt(RUW04_CHANNEL_DATA channelData, int channel) {
        BasicEdsObject obj = getObj(channelData, channel);
        // The value is narrowed to int with a cast, so high bits of a wider stored value are
        // dropped.
        return obj == null ? null : (int) obj.getActualValue().getIntegerValue();
    }
        
    /**
     * Internal helper method to write an integer value to a channel object.
     * @param channelData The {@code RUW04_CHANNEL_DATA} enum member identifying the property.
     * @param channel The 1-based index of the channel.
     * @param value The integer value to be written.
     */
    private void writeInt(RUW04_CHANNEL_DATA channelData, int channel, int value) {
        BasicEdsObject obj = getObj(channelData, channel);
        // Writing a value that is already there is skipped, so the changed flag is left as it was.
        if (obj != null && value != obj.getActualValue().getIntegerValue()) {
            obj.getActualValue().setNewValue(value);
            // The changed flag means the value differs from the EDS default, not that a write
            // happened. Writing the default back clears it.
            obj.setChanged(obj.getActualValue().getIntegerValue() != obj.getDefaultValue().getIntegerValue());
        }
    }
}
