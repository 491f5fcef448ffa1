/*
 * Little-endian 8-byte record of four unsigned 16-bit fields, with wPoints first; a wPoints of 300
 * is stored as 2C 01.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import java.nio.ByteOrder;

import javolution.io.Struct;

public class TPROFILECAM extends Struct {
    public Unsigned16 wPoints = new Unsigned16();
    public Unsigned16 wNull1 = new Unsigned16();
    public Unsigned16 wNull2 = new Unsigned16();
    public Unsigned16 wNull3 = new Unsigned16();

    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }
}
