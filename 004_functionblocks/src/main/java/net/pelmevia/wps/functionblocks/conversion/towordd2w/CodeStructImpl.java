/*
 * Describes a block named D2W: a DWORD tagged ARG_FB, then one CODEVAR input numbered 0 and one
 * CODEVAR output numbered 1.
 */
package net.pelmevia.wps.functionblocks.conversion.towordd2w;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB =  new DWORD(this);

    /**
     * Argument numbers are strings counted from 0, so with one input the output takes "1".
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "D2W";
    }
}
