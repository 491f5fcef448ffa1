/*
 * Declares the argument layout of the block named "ASHR" with CODEVARV2 fields made through inner:
 * Value and Shift as inputs numbered 0 and 1, Result as output 2.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateashr_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB is a WORD built with this struct and tagged ARG_FB, without an argument number, unlike
     * the three numbered fields below.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Shift = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    public String getName() { return "ASHR"; }

}
