/*
 * Second header layout whose byte order is chosen by the caller and handed to BaseCodeStruct; its
 * fields follow in declaration order.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class THEADERFILE_v2 extends BaseCodeStruct {
    public BYTE id1 = new BYTE();
    public BYTE id2 = new BYTE();
    public BYTE id3 = new BYTE();
    public BYTE revision = new BYTE();
    public DWORD size = new DWORD();

    public THEADERFILE_v2(ByteOrder byteOrder) {
        super(byteOrder);
    }
}
