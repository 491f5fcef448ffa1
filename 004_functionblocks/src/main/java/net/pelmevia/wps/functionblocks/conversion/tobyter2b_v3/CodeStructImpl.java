/*
 * Declares the R2B block's signature as annotated CodeStruct fields: a CODEVARV3 input 0 and
 * output 1, with no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.conversion.tobyter2b_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    /**
     * The single output takes argument number 1, directly after the input at 0, and is wrapped by
     * inner(...) like Value.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "R2B";
    }

}
