/*
 * Declares the argument layout for the block named "X2W": an ARG_FB field held as a WORD, then
 * input 0 Value and output 1 Result, both of type CODEVARV2.
 */
package net.pelmevia.wps.functionblocks.conversion.towordx2w_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() {
        return "X2W";
    } 

    /**
     * Takes no argument number, and the WORD is built with this rather than through inner.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVARV2 Result = inner(new CODEVARV2());
}
