package net.pelmevia.wps.xmllogsapi.chart;

import java.io.Serializable;

/**
 * One channel of the log graph: its number and how its values are read.
 */
public final class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * How a stored value of the channel is read.
     */
    public enum types {
        /**
         * Enum constants are serialized by name. Renaming one breaks reading saved instances;
         * reordering does not.
         */
        UINT8, INT8, UINT16, INT16, UINT32, INT32, FLOAT32
    }

    /**
     * The channel number is fixed for the object's life; only the data type can change.
     */
    private final int channel;
    private types dataType;

    public Channel(int channel, types dataType) {
        this.channel = channel;
        this.dataType = dataType;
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
}
