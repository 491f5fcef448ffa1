/*
 * Pairs two DWORD offsets, one for the task configuration and one for the task instance, with an
 * optional byte order passed to CodeStruct. getName always throws UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class TaskCaller_CFW900 extends CodeStruct {

    public DWORD taskCfgOffset = new DWORD( this );                  //Deslocamento da configuração da TASK.
    public DWORD taskInstanceOffset = new DWORD( this  );

    public TaskCaller_CFW900() {
        super();
    }

    public TaskCaller_CFW900(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
