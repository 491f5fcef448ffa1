/*
 * Declares the W2BS block as a CodeStruct with CODEVARV3 fields: getName gives its fixed name, and
 * three annotated fields give one input and two outputs.
 */
package net.pelmevia.wps.functionblocks.conversion.tobytew2bs_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "W2BS";
    }

    /**
     * Argument numbers run 0, 1, 2 with no gaps, and no ARG_FB field is declared here.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result1 = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result2 = inner(new CODEVARV3());

}
