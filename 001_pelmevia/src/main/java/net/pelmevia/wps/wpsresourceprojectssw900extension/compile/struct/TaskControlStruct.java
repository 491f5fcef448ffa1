/*
 * Fixed control record for one task, built from byte, word and double-word fields; the byte order
 * comes from the constructor used.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskControlStruct extends BaseCodeStruct {

    public TaskControlStruct() {
    }

    public TaskControlStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

    /**
     * Field initializers run in declaration order after the superclass constructor, so each field
     * is created with this struct as owner in the order written here; reordering these lines
     * changes that order.
     */
    public BYTE status = new BYTE(this);
    public BYTE command = new BYTE(this);
    public WORD tickPrev = new WORD(this);
    public WORD interval = new WORD(this);
    public BYTE single = new BYTE(this);
    public BYTE pouControlIndex = new BYTE(this);
    public DWORD programStackTopAdd = new DWORD(this);
    public DWORD programStackBaseAdd = new DWORD(this);
    public DWORD programStackCapacity = new DWORD(this);

}
