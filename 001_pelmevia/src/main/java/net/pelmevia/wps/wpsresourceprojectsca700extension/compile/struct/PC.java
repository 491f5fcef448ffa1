package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * One saved call level of a task: the code address to resume at and the POU caller entry that
 * was running. A task reserves one of these per nesting level of its POU calls.
 */
public class PC extends BaseCodeStruct {

    /**
     * Declaration order gives the binary order. Each level takes 8 bytes, so a task with n nesting
     * levels reserves 8n bytes.
     */
    public DWORD pc = new DWORD(this);              // 00h  code address to resume at
    public DWORD pouCallIndex = new DWORD(this);    // 04h  POU caller entry of this level

    public PC() {
        super();
    }

    public PC(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}
