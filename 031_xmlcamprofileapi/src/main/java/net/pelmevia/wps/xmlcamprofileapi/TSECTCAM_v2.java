/*
 * Little-endian 40-byte record of five 64-bit floats; unlike TSECTCAM, the finish positions here
 * are doubles, not signed integers.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import java.nio.ByteOrder;

import javolution.io.Struct;

public class TSECTCAM_v2 extends Struct {
    public Float64 llFinishMasterPos = new Float64();
    public Float64 llFinishSlavePos = new Float64();
    public Float64 dA = new Float64();
    public Float64 dB = new Float64();
    public Float64 dC = new Float64();

    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }
}
