/*
 * Declares two DWORD offsets, in this order, on CodeStruct, with constructors for the default or a
 * given byte order; getName() always throws UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class TaskCaller_CFW900 extends CodeStruct {

    public DWORD taskCfgOffset = new DWORD(this);//     task_cfg_offset
    public DWORD taskInstanceOffset = new DWORD(this);//     task_instance_offset

    public TaskCaller_CFW900() {

    }

    public TaskCaller_CFW900(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
