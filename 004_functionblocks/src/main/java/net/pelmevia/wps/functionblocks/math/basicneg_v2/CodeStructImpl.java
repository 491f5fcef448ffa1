/*
 * Describes a one-input NEG block for CodeStruct with CODEVARV2 arguments: Value is numbered 0 as
 * the input and Result is numbered 1 as the output.
 */
package net.pelmevia.wps.functionblocks.math.basicneg_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * The ARG_FB field here is a WORD built with this, and it carries no argument number.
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
        return "NEG";
    }
}
