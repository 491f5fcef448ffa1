/*
 * A fixed-layout record holding a task's runtime control state: command and status flags, tick and
 * watchdog counters, and 32-bit offsets into the POU memory areas. The fields are created in
 * declaration order, each handed this struct. Reordering them changes the layout.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskControlStruct extends BaseCodeStruct {
    public BYTE enableCmd = new BYTE(this);
    public BYTE enablePrev = new BYTE(this);
    public BYTE signalized = new BYTE(this);
    public BYTE executing = new BYTE(this);
    public WORD tick = new WORD(this);
    public BYTE single = new BYTE(this);
    public BYTE watchdogCount = new BYTE(this);
    public WORD tickWatchdog = new WORD(this);
    /**
     * Unnamed padding slot between tickWatchdog and nPousCalled; removing it shifts every later
     * field.
     */
    private BYTE _nu1 = new BYTE(this);
    public BYTE nPousCalled = new BYTE(this);      //number of pous called in task in last processing
    public DWORD pPouCallIndex = new DWORD(this);
    public DWORD pPC = new DWORD(this);
    public DWORD pUserStack = new DWORD(this);
    public DWORD dwLRetOffset = new DWORD(this);
    public DWORD dwLVolOffset = new DWORD(this);
    public DWORD dwLVolZeroInitOffset = new DWORD(this);
    public DWORD dwLUserFbOffset = new DWORD(this);

    public TaskControlStruct() {
    }

    public TaskControlStruct(ByteOrder byteOrder) {
        super(byteOrder);
    }
}
