/*
 * Describes a task control record as a fixed sequence of byte, word and double-word members. The
 * instance initializer constructs each member with the enclosing instance in declaration order
 * before either constructor body runs. The no-argument constructor leaves byte-order handling to
 * the superclass default, and the other passes an explicit order.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskControlStructR2 extends BaseCodeStruct {

    public BYTE enableCmd;
    public BYTE enablePrev;
    public BYTE signalized;
    public BYTE executing;
    public WORD tick;
    public BYTE single;
    public BYTE watchdogCount;
    public WORD tickWatchdog;
    private BYTE _nu1;
    public BYTE nPousCalled;
    public DWORD pPouCallIndex;
    public DWORD pPC;
    public DWORD pUserStack;
    public DWORD dwLRetOffset;
    public DWORD dwLVolOffset;
    public DWORD dwLVolZeroInitOffset;
    public DWORD dwLUserFbOffset;
    public DWORD dwVXOffset;

    {
        enableCmd = new BYTE(this);
        enablePrev = new BYTE(this);
        signalized = new BYTE(this);
        executing = new BYTE(this);
        tick = new WORD(this);
        single = new BYTE(this);
        watchdogCount = new BYTE(this);
        tickWatchdog = new WORD(this);
        // Although private and never read here, this slot is still constructed between
        // tickWatchdog and nPousCalled so the member sequence stays intact.
        this._nu1 = new BYTE(this);

        nPousCalled = new BYTE(this);
        pPouCallIndex = new DWORD(this);
        pPC = new DWORD(this);
        pUserStack = new DWORD(this);
        dwLRetOffset = new DWORD(this);
        dwLVolOffset = new DWORD(this);
        dwLVolZeroInitOffset = new DWORD(this);
        dwLUserFbOffset = new DWORD(this);
        dwVXOffset = new DWORD(this);
    }

    public TaskControlStructR2() {
        // Default constructor
    }

    public TaskControlStructR2(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

}
