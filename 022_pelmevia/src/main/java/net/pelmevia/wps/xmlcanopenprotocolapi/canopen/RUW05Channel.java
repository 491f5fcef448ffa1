package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

/**
 * Per-channel accessors for an RUW05 analogue module; each value lives in its own dictionary
 * object and the channel number selects the sub-object. Reads and writes go through the model
 * given at construction.
 */
public class RUW05Channel extends AbstractChannel {

    /**
     * Enum representing the types of RUW05 channels.
     */
    public enum RUW05_CHANNEL_TYPE {
        /**
         * The codes are the raw integers stored in the dictionary object, so they must stay 0 and
         * 1 to match what fromCode expects when reading back.
         */
        PT100("PT100 Thermocouple", 0),
        PT1000("PT1000 Thermocouple", 1);
        private final String name;
        private final int code;

        RUW05_CHANNEL_TYPE(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the channel type code.
         *
         * @return the code.
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the channel type from the given code.
         *
         * @param code the channel type code.
         * @return the channel type.
         */
        public static RUW05_CHANNEL_TYPE fromCode(int code) {
            // Linear search over the constants; any stored value outside the declared codes raises
            // IllegalArgumentException rather than returning null.
            for (RUW05_CHANNEL_TYPE c : values()) {
                if (c.code == code)
                    return c;
            }
            throw new IllegalArgumentException("Unknown RUW05_CHANNEL_TYPE code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Enum representing the units for RUW05 channels.
     */
    public enum RUW05_CHANNEL_UNIT {
        /**
         * Code 2 maps to kelvin; getUnit throws for any stored code above 2 or below 0.
         */
        CELSIUS("°C", 0),
        FAHRENHEIT("°F", 1),
        KELVIN("K", 2);
        private final String name;
        private final int code;

        RUW05_CHANNEL_UNIT(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the channel unit code.
         *
         * @return the code.
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the channel unit from the given code.
         *
         * @param code the channel unit code.
         * @return the channel unit.
         */
        public static RUW05_CHANNEL_UNIT fromCode(int code) {
            for (RUW05_CHANNEL_UNIT u : values()) {
                if (u.code == code)
                    return u;
            }
            throw new IllegalArgumentException("Unknown RUW05_CHANNEL_UNIT code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Enum representing the filter configurations for RUW05 channels.
     */
    public enum RUW05_CHANNEL_FILTER {
        /**
         * Codes run 0 to 5 in declaration order; the averaging window doubles with each step, so
         * code 3 averages 8 values.
         */
        NO_FILTER("No filter", 0),
        AVERAGE_2_VALUES("Average 2 values", 1),
        AVERAGE_4_VALUES("Average 4 values", 2),
        AVERAGE_8_VALUES("Average 8 values", 3),
        AVERAGE_16_VALUES("Average 16 values", 4),
        AVERAGE_32_VALUES("Average 32 values", 5);

        private final String name;
        private final int code;

        RUW05_CHANNEL_FILTER(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the channel filter code.
         *
         * @return the code.
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the channel filter from the given code.
         *
         * @param code the channel filter code.
         * @return the channel filter.
         */
        public static RUW05_CHANNEL_FILTER fromCode(int code) {
            for (RUW05_CHANNEL_FILTER f : values()) {
                if (f.code == code)
                    return f;
            }
            throw new IllegalArgumentException("Unknown RUW05_CHANNEL_FILTER code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Constructs a new RUW05 channel.
     *
     * @param model the channel model.
     */
    public RUW05Channel(ChannelModel model) {
        super(model);
    }

    /**
     * Checks if the channel is enabled at the given index.
     *
     * @param index the channel index (1-based).
     * @return true if enabled, false otherwise.
     */
    public boolean isEnable(int index) {
        // Comparing the boxed result with 1 unboxes it, so a missing object gives a
        // NullPointerException here instead of false. Any stored value other than 1 counts as
        // disabled.
        return readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, index) == 1;
    }

    /**
     * Sets the enable state of the channel at the given index.
     *
     * @param index  the channel index (1-based).
     * @param enable the enable state.
     */
    public void setEnable(int index, boolean enable) {
        // Only 1 and 0 are written, matching the read above, which treats exactly 1 as enabled.
        writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, index, enable ? 1 : 0);
    }

    /**
     * Gets the type of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @return the channel type.
     */
    public RUW05_CHANNEL_TYPE getType(int index) {
        Integer val = readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_TYPE, index);
        // A null from a missing object is passed through as null; only a present but unknown code
        // throws.
        return (val == null) ? null : RUW05_CHANNEL_TYPE.fromCode(val);
    }

    /**
     * Sets the type of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @param type  the channel type.
     */
    public void setType(int index, RUW05_CHANNEL_TYPE type) {
        // A null type throws NullPointerException before anything is written.
        writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_TYPE, index, type.getCode());
    }

    /**
     * Gets the unit of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @return the channel unit.
     */
    public RUW05_CHANNEL_UNIT getUnit(int index) {
        Integer val = readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_UNIT, index);
        return (val == null) ? null : RUW05_CHANNEL_UNIT.fromCode(val);
    }

    /**
     * Sets the unit of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @param unit  the channel unit.
     */
    public void setUnit(int index, RUW05_CHANNEL_UNIT unit) {
        writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_UNIT, index, unit.getCode());
    }

    /**
     * Gets the filter configuration of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @return the filter configuration.
     */
    public RUW05_CHANNEL_FILTER getFilter(int index) {
        Integer val = readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, index);
        return (val == null) ? null : RUW05_CHANNEL_FILTER.fromCode(val);
    }

    /**
     * Sets the filter configuration of the channel at the given index.
     *
     * @param index  the channel index (1-based).
     * @param filter the filter configuration.
     */
    public void setFilter(int index, RUW05_CHANNEL_FILTER filter) {
        writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, index, filter.getCode());
    }

    /**
     * Gets the number of decimal digits for the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @return the number of decimal digits.
     */
    public int getDigits(int index) {
        Integer digits = readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_DECIMAL_DIGITS, index);
        // Unlike the enum getters, a missing object reads as 0, which cannot be told apart from a
        // stored zero.
        return (digits == null) ? 0 : digits;
    }

    /**
     * Sets the number of decimal digits for the channel at the given index.
     *
     * @param index  the channel index (1-based).
     * @param digits the number of decimal digits.
     */
    public void setDigits(int index, int digits) {
        writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_DECIMAL_DIGITS, index, digits);
    }

    /**
     * Gets the offset of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @return the offset.
     */
    public int getOffset(int index) {
        Integer offset = readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, index);
        return (offset == null) ? 0 : offset;
    }

    /**
     * Sets the offset of the channel at the given index.
     *
     * @param index  the channel index (1-based).
     * @param offset the offset.
     */
    public void setOffset(int index, int offset) {
        writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, index, offset);
    }

    /**
     * Gets the gain of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @return the gain.
     */
    public int getGain(int index) {
        Integer gain = readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, index);
        return (gain == null) ? 0 : gain;
    }

    /**
     * Sets the gain of the channel at the given index.
     *
     * @param index the channel index (1-based).
     * @param gain  the gain.
     */
    public void setGain(int index, int gain) {
        writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, index, gain);
    }

    // == HELPER METHODS == //

    private void validateChannel(int channel) {
        if (channel <= 0 || channel > getModel().getChannelCount()) {
            throw new IllegalArgumentException(
                    "Channel index out of range. Valid range is 1 to " + getModel().getChannelCount() + ". Received: " + channel
            );
        }
    }

    /**
     * The channel number is validated first and then used directly as the sub-object index, so
     * sub-object 0 is never reached through these accessors.
     */
    private BasicEdsObject getObj(RUW05ChannelModel.RUW05_CHANNEL_DATA channel, int index) {
        validateChannel(index);
        return getChannelObject(channel.getIndex(), index);
    }

    private Integer readInt(RUW05ChannelModel.RUW05_CHANNEL_DATA channel, int index) {
        BasicEdsObject obj = getObj(channel, index);
        // The stored integer is narrowed to int by a cast; a value outside the int range would
        // wrap.
        return (obj == null) ? null : (int) obj.getActualValue().getIntegerValue();
    }

    /**
     * Writes are skipped when the value is unchanged, so a repeated set leaves the changed flag as
     * it was.
     */
    private void writeInt(RUW05ChannelModel.RUW05_CHANNEL_DATA channel, int index, int value) {
        BasicEdsObject obj = getObj(channel, index);
        if (obj != null && value != obj.getActualValue().getIntegerValue()) {
            obj.getActualValue().setNewValue(value);
            // The changed flag follows the default value rather than the previous value, so
            // writing the default back clears it.
            obj.setChanged(obj.getActualValue().getIntegerValue() != obj.getDefaultValue().getIntegerValue());
        }
    }

}
