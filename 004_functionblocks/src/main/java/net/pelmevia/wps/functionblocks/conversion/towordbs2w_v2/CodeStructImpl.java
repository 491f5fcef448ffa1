/*
 * Describes the arguments of a block named BS2W through annotated fields: a WORD tagged ARG_FB,
 * inputs numbered 0 and 1, and an output numbered 2.
 */
package net.pelmevia.wps.functionblocks.conversion.towordbs2w_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    /**
     * Declared first, so the WORD constructor receives this while Value1, Value2 and Result are
     * still null.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB =  new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value1 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value2 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "BS2W";
    }
}
