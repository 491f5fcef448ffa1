/*
 * Describes a task control record as a fixed sequence of byte, word and double-word fields, each
 * created with this struct as its owner. The byte-order constructor passes its order to the base
 * class, while the no-argument one leaves the base default.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskControlStruct extends BaseCodeStruct {

    public BYTE status = new BYTE(this);
    public BYTE command = new BYTE(this);
    public WORD tickPrev = new WORD(this);
    public WORD interval = new WORD(this);

    public BYTE single = new BYTE(this);
    public BYTE pouControlIndex = new BYTE(this);
    public DWORD programStackTopAdd = new DWORD(this);
    public DWORD programStackBaseAdd = new DWORD(this);
    public DWORD programStackCapacity = new DWORD(this);

    public TaskControlStruct() {
    }

    public TaskControlStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

}
