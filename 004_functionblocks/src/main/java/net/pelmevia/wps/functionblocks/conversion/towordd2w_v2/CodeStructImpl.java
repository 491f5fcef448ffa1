/*
 * Describes the D2W arguments with a WORD tagged ARG_FB and CODEVARV2 fields: Value is input 0 and
 * Result is output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.towordd2w_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    /**
     * Carries only a mode tag and no argument number, unlike Value and Result.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB =  new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "D2W";
    }
}
