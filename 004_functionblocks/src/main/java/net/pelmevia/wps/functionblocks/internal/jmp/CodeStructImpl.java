/*
 * Names the JMP block with a DWORD tagged ARG_FB and a DWORD label-address input numbered 0.
 */
package net.pelmevia.wps.functionblocks.internal.jmp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{

    //Declaração dos argumentos.
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * LabelAddress is the only numbered argument; FB carries a mode alone.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public DWORD LabelAddress = new DWORD(this);

    @Override
    public String getName()
    {
        return "JMP";
    }

}
