/*
 * Declares JMPC_V2 arguments with no ARG_FB field: a label-address input numbered 0 and a DWORD
 * numbered 1 in ARG_LOCAL mode.
 */
package net.pelmevia.wps.functionblocks.internal.jmpc_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public DWORD LabelAddress = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_LOCAL")
    public DWORD FbLabelAddress = new DWORD(this);

    @Override
    public String getName()
    {
        // As with JMP_V2, the returned name keeps the _V2 suffix rather than reusing JMPC.
        return "JMPC_V2";
    }

}
