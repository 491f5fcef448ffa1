/*
 * Declares the argument layout of a block named WORD_TO_BCD through annotated public fields: an
 * ARG_FB field of type WORD, input Value as argument 0 and output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobcdw2bcd_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    /**
     * The new CODEVARV2 goes through the inherited inner call, and that call's result is what the
     * field stores.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());


    public String getName() {
        return "WORD_TO_BCD";
    }
}
