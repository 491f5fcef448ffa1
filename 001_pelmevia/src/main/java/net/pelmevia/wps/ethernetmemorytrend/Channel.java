package net.pelmevia.wps.ethernetmemorytrend;

import java.io.Serializable;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * One trend channel: the memory word the device sends for it (processor and address), how the
 * word is read (data type) and whether it is drawn. It is serialized with the model into the
 * preferences.
 */
public final class Channel implements Serializable {

    /**
     * Kept fixed so models saved in the preferences still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * How the 32-bit word received for a sample is read.
     */
    public enum types {
        /**
         * Serialization stores the constant's name, so renaming one makes saved models unreadable.
         */
        UINT8, INT8, UINT16, INT16, UINT32, INT32, FLOAT32
    }

    /**
     * The channel number is fixed at construction.
     */
    private final int channel;

    @NotNull
    private types dataType;

    @NotNull
    private Boolean visible;

    /**
     * Enforced only when a Bean Validation validator checks the object; the setters accept any
     * value.
     */
    @Min(0)
    private int processor;

    @Min(0)
    private int address;

    /**
     * Processor and address start at 0 until set.
     */
    public Channel(int channel, types dataType, Boolean visible) {
        this.channel = channel;
        this.dataType = dataType;
        this.visible = visible;
    }

    public int getChannel() {
        return channel;
    }

    public types getDataType() {
        return dataType;
    }

    public void setDataType(types dataType) {
        this.dataType = dataType;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public int getProcessor() {
        return processor;
    }

    public void setProcessor(int processor) {
        this.processor = processor;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }
}
