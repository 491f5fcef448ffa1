/*
 * Describes a one-input ALOG10 block for CodeStruct with a CODEVARV2 Value as input 0 and a Result
 * as output 1.
 */
package net.pelmevia.wps.functionblocks.math.extendedalog10_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * The ARG_FB field is a WORD built with this, and it takes no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "ALOG10";
    }
}
