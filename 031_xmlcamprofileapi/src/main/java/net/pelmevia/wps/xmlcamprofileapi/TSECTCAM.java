package net.pelmevia.wps.xmlcamprofileapi;

import java.nio.ByteOrder;

import javolution.io.Struct;

/**
 * Section record of five 8-byte fields, 40 bytes. The two positions are stored as integers while
 * the coefficients are doubles.
 */
public class TSECTCAM extends Struct {
    public Signed64 llFinishMasterPos = new Signed64(); //integer value,...not a float value
    public Signed64 llFinishSlavePos = new Signed64(); //integer value,...not a float value
    public Float64 dA = new Float64();
    public Float64 dB = new Float64();
    public Float64 dC = new Float64();

    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }
}
