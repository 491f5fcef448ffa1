package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * Runtime task control block; the offsets in the comments hold only while the field order is kept.
 */
public class TaskControlStruct extends BaseCodeStruct {

    public BYTE status = new BYTE(this);                      // 00h  task status, 0x00 (default value:0)
    public BYTE command = new BYTE(this);                    // 01h  task command, 0x00
    public WORD tickPrev = new WORD(this);                    // 02h  task tickPrev, 0x00
    public WORD interval = new WORD(this);                    // 04h  task interval, 0x00
    public BYTE single = new BYTE(this);                      // 06h  task single shot var, 0x00
    public BYTE pouControlIndex = new BYTE(this);                     // 07h  task index in taskTable

    public DWORD programStackTopAdd = new DWORD(this);             // 08h  task pointer to the stack top stack, 0x00000000
    public DWORD programStackBaseAdd = new DWORD(this);             // 0Ch  task pointer to base of stack, 0x00000000

    public DWORD programStackCapacity = new DWORD(this);             // 10h  task stacksize, 0x00000000. 
    /**
     * Follows programStackCapacity at offset 14h.
     */
    public DWORD dwLRetOffset =  new DWORD( this );

    public TaskControlStruct() {
        super();
    }

    public TaskControlStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

}
