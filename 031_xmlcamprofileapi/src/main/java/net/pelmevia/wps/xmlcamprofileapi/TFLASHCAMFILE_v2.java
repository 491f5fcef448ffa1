/*
 * Same little-endian layout as TFLASHCAMFILE but with the v2 header, which receives this struct's
 * byte order when built, so both agree.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import java.nio.ByteOrder;

import javolution.io.Struct;

public class TFLASHCAMFILE_v2 extends Struct {
    public THEADERFILE_v2 tHeaderFile = inner(new THEADERFILE_v2(byteOrder()));
    public Unsigned16[] arrwMaxPointsCamCalc = this.array(new Unsigned16[10]);
    public Unsigned16[] arrwOffsetCamTable = this.array(new Unsigned16[10]);

    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }
}
