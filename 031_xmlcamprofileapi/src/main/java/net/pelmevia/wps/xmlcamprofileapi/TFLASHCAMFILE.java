/*
 * Little-endian binary layout in declaration order: a 12-byte header, then two arrays of ten
 * unsigned 16-bit values.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import java.nio.ByteOrder;

import javolution.io.Struct;

public class TFLASHCAMFILE extends Struct {
    public THEADERFILE tHeaderFile = inner(new THEADERFILE());
    public Unsigned16[] arrwMaxPointsCamCalc = this.array(new Unsigned16[10]);
    public Unsigned16[] arrwOffsetCamTable = this.array(new Unsigned16[10]);

    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }
}
