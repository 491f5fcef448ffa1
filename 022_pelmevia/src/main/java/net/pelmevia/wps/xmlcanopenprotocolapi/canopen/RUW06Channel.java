package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

/**
 * Per-channel accessors for an RUW06 strain-gauge module, following the same read and write rules
 * as RUW05Channel.
 */
public class RUW06Channel extends AbstractChannel {

    /**
     * Enum representing the units for RUW06 channels.
     */
    public enum RUW06_CHANNEL_UNIT {
        GRAM("g", 0),
        KILOGRAM("kg", 1),
        TONNE("t", 2);

        private final String name;
        private final int code;

        RUW06_CHANNEL_UNIT(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the code of the unit.
         *
         * @return the code.
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the unit from a code.
         *
         * @param code the code.
         * @return the unit.
         */
        public static RUW06_CHANNEL_UNIT fromCode(int code) {
            for (RUW06_CHANNEL_UNIT unit : values()) {
                if (unit.code == code) return unit;
            }
            throw new IllegalArgumentException("Unknown RUW06_CHANNEL_UNIT code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Enum representing the sample rates for RUW06 channels.
     */
    public enum RUW06_SAMPLE_RATE {
        /**
         * Constant names encode the period in milliseconds; the code is the stored integer, and
         * higher codes mean shorter periods.
         */
        MS_596_12(0, 596.12),
        MS_298_06(1, 298.06),
        MS_149_03(2, 149.03),
        MS_74_52(3, 74.52),
        MS_36_27(4, 36.27),
        MS_18_64(5, 18.64),
        MS_9_32(6, 9.32);

        private final int code;
        private final double valueMs;

        RUW06_SAMPLE_RATE(int code, double valueMs) {
            this.code = code;
            this.valueMs = valueMs;
        }

        /**
         * Gets the code of the sample rate.
         *
         * @return the code.
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the value in milliseconds of the sample rate.
         *
         * @return the value in milliseconds.
         */
        public double getValueMs() {
            return valueMs;
        }

        @Override
        public String toString() {
            // String.format uses the default locale, so the decimal separator can be a comma.
            return String.format("%.2f ms", valueMs);
        }

        /**
         * Gets the sample rate from a code.
         *
         * @param code the code.
         * @return the sample rate.
         */
        public static RUW06_SAMPLE_RATE fromCode(int code) {
            for (RUW06_SAMPLE_RATE sr : values()) {
                if (sr.code == code) return sr;
            }
            throw new IllegalArgumentException("Invalid code: " + code);
        }
    }

    /**
     * Enum representing the filters for RUW06 channels.
     */
    public enum RUW06_CHANNEL_FILTER {
        NO_FILTER("No filter", 0),
        AVERAGE_2_VALUES("Average 2 values", 1),
        AVERAGE_4_VALUES("Average 4 values", 2),
        AVERAGE_8_VALUES("Average 8 values", 3),
        AVERAGE_16_VALUES("Average 16 values", 4),
        AVERAGE_32_VALUES("Average 32 values", 5);

        private final String name;
        private final int code;

        RUW06_CHANNEL_FILTER(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Gets the code of the filter.
         *
         * @return the code.
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the filter from a code.
         *
         * @param code the code.
         * @return the filter.
         */
        public static RUW06_CHANNEL_FILTER fromCode(int code) {
            for (RUW06_CHANNEL_FILTER filter : values()) {
                if (filter.code == code) return filter;
            }
            throw new IllegalArgumentException("Unknown RUW06_CHANNEL_FILTER code: " + code);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Enum representing the steps for RUW06 channels.
     */
    public enum RUW06_CHANNEL_STEP {
        /**
         * The code and the step value differ: code 2 means a step of 5. Only the code is stored.
         */
        STEP_1(0, 1),
        STEP_2(1, 2),
        STEP_5(2, 5),
        STEP_10(3, 10),
        STEP_20(4, 20),
        STEP_50(5, 50);

        private final int code;
        private final int value;

        RUW06_CHANNEL_STEP(int code, int value) {
            this.code = code;
            this.value = value;
        }

        /**
         * Gets the code of the step.
         *
         * @return the code.
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the value of the step.
         *
         * @return the value.
         */
        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Gets the step from a code.
         *
         * @param code the code.
         * @return the step.
         */
        public static RUW06_CHANNEL_STEP fromCode(int code) {
            for (RUW06_CHANNEL_STEP sv : values()) {
                if (sv.code == code) return sv;
            }
            throw new IllegalArgumentException("Invalid code: " + code);
        }
    }

    /**
     * Constructs a new RUW06 channel.
     *
     * @param model the channel model.
     */
    public RUW06Channel(ChannelModel model) {
        super(model);
    }

    // == ENABLE == //

    /**
     * Checks if the channel is enabled.
     *
     * @param index the index of the channel.
     * @return true if the channel is enabled, false otherwise.
     */
    public boolean isEnable(int index) {
        // A missing object makes the unboxing throw NullPointerException instead of returning
        // false.
        return readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, index) == 1;
    }

    /**
     * Sets the channel enable status.
     *
     * @param index the index of the channel.
     * @param en    the enable status.
     */
    public void setEnable(int index, boolean en) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_ENABLE, index, en ? 1 : 0);
    }

    // == FULL_SCALE == //

    /**
     * Gets the full scale of the channel.
     *
     * @param index the index of the channel.
     * @return The full scale of the channel.
     */
    public int getFull(int index) {
        // A missing object reads as 0, the same as a stored zero.
        Integer full = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.STRAIN_GAGE_FULL_SCALE, index);
        return (full == null) ? 0 : full;
    }

    /**
     * Sets the full scale of the channel.
     *
     * @param index the index of the channel.
     * @param full  the full scale of the channel.
     */
    public void setFull(int index, int full) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.STRAIN_GAGE_FULL_SCALE, index, full);
    }

    // == SENSIBILITY == //

    /**
     * Gets the sensibility of the channel.
     *
     * @param index the index of the channel.
     * @return The sensibility of the channel.
     */
    public int getSensibility(int index) {
        Integer sens = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.STRAIN_GAGE_SENSIBILITY, index);
        return (sens == null) ? 0 : sens;
    }

    /**
     * Sets the sensibility of the channel.
     *
     * @param index the index of the channel.
     * @param sens  the sensibility of the channel.
     */
    public void setSensibility(int index, int sens) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.STRAIN_GAGE_SENSIBILITY, index, sens);
    }

    // == OFFSET == //

    /**
     * Gets the offset of the channel.
     *
     * @param index the index of the channel.
     * @return The offset of the channel.
     */
    public int getOffset(int index) {
        Integer offset = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, index);
        return (offset == null) ? 0 : offset;
    }

    /**
     * Sets the offset of the channel.
     *
     * @param index  the index of the channel.
     * @param offset the offset of the channel.
     */
    public void setOffset(int index, int offset) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_OFFSET, index, offset);
    }

    // == GAIN == //

    /**
     * Gets the gain of the channel.
     *
     * @param index the index of the channel.
     * @return The gain of the channel.
     */
    public int getGain(int index) {
        Integer gain = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, index);
        return (gain == null) ? 0 : gain;
    }

    /**
     * Sets the gain of the channel.
     *
     * @param index the index of the channel.
     * @param gain  the gain of the channel.
     */
    public void setGain(int index, int gain) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_GAIN, index, gain);
    }

    // == UNIT == //

    /**
     * Gets the unit of the channel.
     *
     * @param index the index of the channel.
     * @return The unit of the channel.
     */
    public RUW06_CHANNEL_UNIT getUnit(int index) {
        Integer code = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_UNIT, index);
        return (code == null) ? null : RUW06_CHANNEL_UNIT.fromCode(code);
    }

    /**
     * Sets the unit of the channel.
     *
     * @param index the index of the channel.
     * @param unit  the unit of the channel.
     */
    public void setUnit(int index, RUW06_CHANNEL_UNIT unit) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_UNIT, index, unit.getCode());
    }

    // == SAMPLE_RATE == //

    /**
     * Gets the sample rate of the channel.
     *
     * @param index the index of the channel.
     * @return The sample rate of the channel.
     */
    public RUW06_SAMPLE_RATE getSampleRate(int index) {
        Integer code = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.AQUISITION_SAMPLE_RATE, index);
        return (code == null) ? null : RUW06_SAMPLE_RATE.fromCode(code);
    }

    /**
     * Sets the sample rate of the channel.
     *
     * @param index      the index of the channel.
     * @param sampleRate the sample rate of the channel.
     */
    public void setSampleRate(int index, RUW06_SAMPLE_RATE sampleRate) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.AQUISITION_SAMPLE_RATE, index, sampleRate.getCode());
    }

    // == FILTER == //

    /**
     * Gets the filter applied to the channel.
     *
     * @param index the index of the channel.
     * @return The filter applied to the channel.
     */
    public RUW06_CHANNEL_FILTER getFilter(int index) {
        Integer code = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, index);
        return (code == null) ? null : RUW06_CHANNEL_FILTER.fromCode(code);
    }

    /**
     * Sets the filter of the channel.
     *
     * @param index  the index of the channel.
     * @param filter the filter of the channel.
     */
    public void setFilter(int index, RUW06_CHANNEL_FILTER filter) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.ANALOGUE_CHANNEL_FILTER, index, filter.getCode());
    }

    // == TAU == //

    /**
     * Gets the tau of the channel.
     *
     * @param index the index of the channel.
     * @return The tau of the channel.
     */
    public int getTau(int index) {
        Integer tau = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.FILTER_TAU_CONST, index);
        return (tau == null) ? 0 : tau;
    }

    /**
     * Sets the tau of the channel.
     *
     * @param index the index of the channel.
     * @param tau   the tau of the channel.
     */
    public void setTau(int index, int tau) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.FILTER_TAU_CONST, index, tau);
    }

    // == MAXIMUM_VARIATION == //

    /**
     * Gets the maximum variation of the channel.
     *
     * @param index the index of the channel.
     * @return The maximum variation of the channel.
     */
    public int getMaximumVariation(int index) {
        // The variable is named tau but holds the maximum variation value.
        Integer tau = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.SAMPLE_MAXIMUM_VARIATION, index);
        return (tau == null) ? 0 : tau;
    }

    /**
     * Sets the maximum variation of the channel.
     *
     * @param index the index of the channel.
     * @param tau   the maximum variation of the channel.
     */
    public void setMaximumVariation(int index, int tau) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.SAMPLE_MAXIMUM_VARIATION, index, tau);
    }

    // == DISCARD == //

    /**
     * Gets the discard value of the channel.
     *
     * @param index the index of the channel.
     * @return True if the value is discarded, false otherwise.
     */
    public boolean isDiscardValue(int index) {
        // Only a stored 1 counts as true; a missing object throws NullPointerException when
        // unboxed.
        return readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.DISCARD_VALUE, index) == 1;
    }

    /**
     * Sets the discard value of the channel.
     *
     * @param index   the index of the channel.
     * @param discard the discard value of the channel.
     */
    public void setDiscardValue(int index, boolean discard) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.DISCARD_VALUE, index, discard ? 1 : 0);
    }

    // == STEP == //

    /**
     * Gets the step of the channel.
     *
     * @param index the index of the channel.
     * @return The step of the channel.
     */
    public RUW06_CHANNEL_STEP getStep(int index) {
        Integer step = readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.VARIATION_STEP, index);
        // Stored codes outside 0 to 5 throw IllegalArgumentException; a missing object returns
        // null.
        return (step == null) ? null : RUW06_CHANNEL_STEP.fromCode(step);
    }

    /**
     * Sets the step of the channel.
     *
     * @param index the index of the channel.
     * @param step  the step of the channel.
     */
    public void setStep(int index, RUW06_CHANNEL_STEP step) {
        writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA.VARIATION_STEP, index, step.getCode());
    }

    // == HELPERS == //

    private void validateChannel(int channel) {
        // Channels are numbered from 1 up to the model's channel count, inclusive.
        if (channel <= 0 || channel > getModel().getChannelCount()) {
            throw new IllegalArgumentException(
                    "Channel index out of range. Valid range is 1 to " + getModel().getChannelCount() + ". Received: " + channel
            );
        }
    }

    private BasicEdsObject getObj(RUW06ChannelModel.RUW06_CHANNEL_DATA channel, int index) {
        validateChannel(index);
        // The channel number doubles as the sub-object index.
        return getChannelObject(channel.getIndex(), index);
    }

    private Integer readInt(RUW06ChannelModel.RUW06_CHANNEL_DATA channel, int index) {
        BasicEdsObject obj = getObj(channel, index);
        // The value is narrowed to int by a cast, so out-of-range stored values wrap.
        return (obj == null) ? null : (int) obj.getActualValue().getIntegerValue();
    }

    private void writeInt(RUW06ChannelModel.RUW06_CHANNEL_DATA channel, int index, int value) {
        BasicEdsObject obj = getObj(channel, index);
        // Unchanged values are not written, so the changed flag keeps its earlier state.
        if (obj != null && value != obj.getActualValue().getIntegerValue()) {
            obj.getActualValue().setNewValue(value);
            // The changed flag is true only while the value differs from the default.
            obj.setChanged(obj.getActualValue().getIntegerValue() != obj.getDefaultValue().getIntegerValue());
        }
    }

}
