package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * <code>
 * typedef struct
 * {
 * DWORD offset; // Offset de memória.
 * BYTE mask; // máscara de acesso
 * BYTE _nu; // reserved
 * BYTE __nu; // reserved
 * BYTE ___nu; // reserved
 * } OFFSETMASKIMAGETABITEM;
 * </code>
 */
public class OffsetMaskImageTabItemStruct extends BaseCodeStruct {

    /**
     * Field order is the wire layout: a four-byte offset, an access mask byte and three reserved
     * bytes, eight bytes in all.
     */
    public DWORD offset = new DWORD(this);
    public BYTE mask = new BYTE(this);
    private BYTE _nu = new BYTE(this);
    private BYTE __nu = new BYTE(this);
    private BYTE ___nu = new BYTE(this);

    public OffsetMaskImageTabItemStruct() {
        super();
    }

    public OffsetMaskImageTabItemStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}
