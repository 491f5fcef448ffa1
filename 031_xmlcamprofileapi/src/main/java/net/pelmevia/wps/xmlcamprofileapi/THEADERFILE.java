/*
 * Little-endian 12-byte header: two unsigned 32-bit fields, then two unsigned 16-bit fields; a
 * dwSize of 0x01020304 is stored as 04 03 02 01.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import java.nio.ByteOrder;

import javolution.io.Struct;

public class THEADERFILE extends Struct {
    public Unsigned32 dwSize = new Unsigned32();
    public Unsigned32 dwIdFile = new Unsigned32();
    public Unsigned16 wRevision = new Unsigned16();
    public Unsigned16 wCRC = new Unsigned16();

    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }
}
