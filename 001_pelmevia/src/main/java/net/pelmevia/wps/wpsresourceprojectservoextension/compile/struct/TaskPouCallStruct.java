/*
 * A one-field record holding a WORD index for a single POU call; the ByteOrder constructor passes
 * the byte order to the base struct.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskPouCallStruct extends BaseCodeStruct {
    public WORD pouCallIndex = new WORD(this);      //pou name index

    public TaskPouCallStruct() {
    }

    public TaskPouCallStruct(ByteOrder byteOrder) {
        super(byteOrder);
    }
}
