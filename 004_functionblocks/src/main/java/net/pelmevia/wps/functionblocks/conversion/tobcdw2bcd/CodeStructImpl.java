/*
 * Declares the argument layout of a block named WORD_TO_BCD through annotated public fields: an
 * ARG_FB field, input Value as argument 0 and output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobcdw2bcd;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * The field is constructed with a reference to this struct while field initializers run.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());


    public String getName() {
        return "WORD_TO_BCD";
    }
}
