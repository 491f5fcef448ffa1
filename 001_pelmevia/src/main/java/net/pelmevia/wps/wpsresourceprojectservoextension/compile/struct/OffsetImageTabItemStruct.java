/*
 * Describes one image-table entry that holds a single four-byte memory offset, as a BaseCodeStruct
 * whose only field is a DWORD built against this struct, under either the default byte order or a
 * given one.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * <code>
 * typedef struct
 * {
 * DWORD offset; // Offset de memória.
 * } OFFSETIMAGETABITEM;
 * </code>
 */
public class OffsetImageTabItemStruct extends BaseCodeStruct {

    public DWORD offset;

    public OffsetImageTabItemStruct() {
        super();
        offset = new DWORD(this);
    }

    public OffsetImageTabItemStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
        offset = new DWORD(this);
    }

}
