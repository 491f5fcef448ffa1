package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

/**
 * Default implementation of {@link AbstractChannel} for the RUW02 device.
 * <p>
 * Implements RUW02-specific methods to manage analog input channels
 * such as type, filter, offset, gain, and precision.
 */
public class RUW02Channel extends AbstractChannel {

    /**
     * Input types of an RUW02 channel.
     */
    public enum RUW02_CHANNEL_TYPE {
        VOLTAGE_0_10("Voltage (0-10V)", 0),
        CURRENT_0_20("Current (0-20mA)", 1),
        CURRENT_4_20("Current (4-20mA)", 2);

        private final String name;
        private final int code;

        RUW02_CHANNEL_TYPE(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static RUW02_CHANNEL_TYPE fromCode(int code) {
            for (RUW02_CHANNEL_TYPE t : values()) {
                // The codes are the raw values stored in the object dictionary; any value not
                // listed throws instead of being mapped to a default.
                if (t.code == code) return t;
            }

            throw new IllegalArgumentException("Unknown RUW02_CHANNEL_TYPE code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Filters of the RUW02 channel.
     */
    public enum RUW02_CHANNEL_FILTER {
        NO_FILTER("No filter", 0),
        AVERAGE_2_VALUES("Average 2 values", 1),
        AVERAGE_4_VALUES("Average 4 values", 2),
        AVERAGE_8_VALUES("Average 8 values", 3),
        AVERAGE_16_VALUES("Average 16 values", 4),
        AVERAGE_32_VALUES("Average 32 values", 5);

        private final String name;
        private final int code;

        RUW02_CHANNEL_FILTER(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static RUW02_CHANNEL_FILTER fromCode(int code) {
            for (RUW02_CHANNEL_FILTER f : values()) {
                if (f.code == code) return f;
            }

            throw new IllegalArgumentException("Unknown RUW02_CHANNEL_FILTER code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public RUW02Channel(ChannelModel model) {
        super(model);
    }

    public boolean isEnable(int channel) {

        // Only the value 1 counts as enabled; a missing object gives null, and comparing that null
        // with 1 throws NullPointerException.
        return readInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, channel) == 1;
    }

    public void setEnable(int channel, boolean enable) {
        writeInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, channel, enable ? 1 : 0);
    }

    public RUW02_CHANNEL_TYPE getType(int channel) {
        Integer code = readInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_TYPE, channel);

        // A missing object gives null here, but an unknown stored code throws in fromCode.
        return code == null ? null : RUW02_CHANNEL_TYPE.fromCode(code);
    }

    public void setType(int channel, RUW02_CHANNEL_TYPE channelType) {
        // Passing a null channelType throws NullPointerException before anything is written.
        writeInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_TYPE, channel, channelType.getCode());
    }

    public int getDigits(int channel) {
        Integer digits = readInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_DECIMAL_DIGITS, channel);

        // Digits, offset and gain read 0 when the object is missing, which cannot be told apart
        // from a real 0 value.
        return digits == null ? 0 : digits;
    }

    public void setDigits(int channel, int digits) {
        writeInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_DECIMAL_DIGITS, channel, digits);

    }

    public RUW02_CHANNEL_FILTER getFilter(int channel) {
        Integer code = readInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, channel);

        return code == null ? null : RUW02_CHANNEL_FILTER.fromCode(code);
    }

    public void setFilter(int channel, RUW02_CHANNEL_FILTER filter) {
        writeInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, channel, filter.getCode());
    }

    public int getOffset(int channel) {
        Integer offset = readInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, channel);

        return offset == null ? 0 : offset;
    }

    public void setOffset(int channel, int offset) {
        writeInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, channel, offset);
    }

    public int getGain(int channel) {
        Integer gain = readInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, channel);

        return gain == null ? 0 : gain;
    }

    public void setGain(int channel, int gain) {
        writeInt(RUW02ChannelModel.RUW02_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, channel, gain);
    }

    /**
     * Validates whether the provided channel index is within the valid range [1, channelCount]
     * for the associated RUW02 model.
     *
     * @param channel the channel index to validate (1-based)
     * @throws IllegalArgumentException if the channel index is not valid
     */
    private void validateChannel(int channel) {
        // Channels are 1-based, so 0 and values above getChannelCount() are rejected before any
        // lookup.
        if (channel <= 0 || channel > getModel().getChannelCount()) {
            throw new IllegalArgumentException(
                    "Channel index out of range. Valid range is 1 to " + getModel().getChannelCount()
                    + ". Received: " + channel);
        }
    }

    /**
     * Retrieves the RUW02 channel object corresponding to the specified data field and channel.
     *
     * @param data the data field to retrieve
     * @param channel the channel number (1-based)
     * @return the {@link BasicEdsObject} representing the channel's data field
     */
    private BasicEdsObject getObj(RUW02ChannelModel.RUW02_CHANNEL_DATA data, int channel) {
        validateChannel(channel);
        return getChannelObject(data.getIndex(), channel);
    }

    /**
     * Reads an integer value from the RUW02 channel's object dictionary.
     *
     * @param data the data field to read
     * @param channel the channel number (1-based)
     * @return the integer value of the field, or null if object doesn't exist
     */
    private Integer readInt(RUW02ChannelModel.RUW02_CHANNEL_DATA data, int channel) {
        BasicEdsObject obj = getObj(data, channel);
        if (obj == null) return null;

        return (int) obj.getActualValue().getIntegerValue();
    }

    /**
     * Writes an integer value to the RUW02 channel's object dictionary.
     * The object is marked as changed when the resulting value differs from its default value.
     *
     * @param data the data field to write
     * @param channel the channel number (1-based)
     * @param value the new value to set
     */
    private void writeInt(RUW02ChannelModel.RUW02_CHANNEL_DATA data, int channel, int value) {
        BasicEdsObject obj = getObj(data, channel);
        // Writing the current value is skipped, so the changed flag is left as it is.
        if (obj == null || value == obj.getActualValue().getIntegerValue()) return;

        obj.getActualValue().setNewValue(value);
        // The changed flag follows the difference from the default, so writing the default back
        // clears it and the object drops out of the modified list.
        obj.setChanged(obj.getActualValue().getIntegerValue() != obj.getDefaultValue().getIntegerValue());
    }

}
