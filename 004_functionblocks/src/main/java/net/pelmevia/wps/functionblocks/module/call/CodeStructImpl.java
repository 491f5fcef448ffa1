/*
 * Declares the arguments of a block named CALL. FB is a DWORD in ARG_FB mode with no number,
 * pouCallIndex is argument 0 in ARG_LOCAL mode, and Instance is an ARG_INST CODEVAR built through
 * inner().
 */
package net.pelmevia.wps.functionblocks.module.call;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber  (argnumber = "0")
    @FieldArgMode    (argmode   = "ARG_LOCAL")
    public DWORD pouCallIndex = new DWORD(this);
    

    @FieldArgMode  (argmode   = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "CALL";
    }

}
