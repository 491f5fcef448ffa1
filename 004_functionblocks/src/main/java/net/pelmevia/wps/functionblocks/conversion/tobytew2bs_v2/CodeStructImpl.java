/*
 * Declares the W2BS block as a CodeStruct: getName gives its fixed name, and annotated public
 * fields give one input and two outputs, numbered 0 to 2.
 */
package net.pelmevia.wps.functionblocks.conversion.tobytew2bs_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "W2BS";
    }

    /**
     * Unlike the numbered fields, this one is built with this instead of inner and has no argument
     * number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result1 = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result2 = inner(new CODEVARV2());

}
