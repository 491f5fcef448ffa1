/*
 * Declares the argument layout of a block named TODEG: a WORD tagged ARG_FB and two CODEVARV3
 * fields, with Value as input argument 0 and the result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrytodeg_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * Unlike the COS, SIN and TAN v3 blocks, this v3 block keeps an ARG_FB field, declared as a
     * WORD.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.WORD FB = new CodeStruct.WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV3 Value = inner(new CodeStruct.CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV3 Result = inner(new CodeStruct.CODEVARV3());

    @Override
    public String getName() {
        return "TODEG";
    }
}
