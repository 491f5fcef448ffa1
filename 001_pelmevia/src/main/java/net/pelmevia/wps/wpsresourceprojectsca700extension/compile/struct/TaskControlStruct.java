package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * Runtime task control block at the start of each task's ".vtc" area; the field order is the
 * binary layout.
 */
public class TaskControlStruct extends BaseCodeStruct {

    /**
     * The offsets follow from declaration order and widths: 1+1+2+2+1+1 bytes reach 08h, and the
     * four DWORDs end at 18h, 24 bytes in all.
     */
    public BYTE status = new BYTE(this);                    // 00h  task status
    public BYTE command = new BYTE(this);                   // 01h  task command
    public WORD tickPrev = new WORD(this);                  // 02h  tick of the previous run
    public WORD interval = new WORD(this);                  // 04h  interval
    public BYTE single = new BYTE(this);                    // 06h  single shot
    /**
     * One byte, so it holds at most 256 distinct task indexes.
     */
    public BYTE pouControlIndex = new BYTE(this);           // 07h  task index in the task table
    public DWORD programStackTopAdd = new DWORD(this);      // 08h  top of the program stack
    public DWORD programStackBaseAdd = new DWORD(this);     // 0Ch  base of the program stack
    public DWORD programStackCapacity = new DWORD(this);    // 10h  stack size
    public DWORD dwLRetOffset = new DWORD(this);            // 14h  local retain offset

    public TaskControlStruct() {
        super();
    }

    public TaskControlStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}
