/*
 * Describes the D2WS arguments with a WORD tagged ARG_FB and CODEVARV2 fields: input Value is
 * numbered 0, and outputs Result1 and Result2 are numbered 1 and 2.
 */
package net.pelmevia.wps.functionblocks.conversion.towordd2ws_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    /**
     * Set up before Value, Result1 and Result2, so those fields are null when the WORD constructor
     * runs with this.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB =  new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result1 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result2 = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "D2WS";
    }
}
