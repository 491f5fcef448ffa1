/*
 * Describes the BCD2W block's arguments to the CodeStruct base through annotated fields, with a
 * CODEVARV3 input at argument 0 and a CODEVARV3 output at argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.towordbcd2w_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    /**
     * Fixed block name, identical for every instance and call.
     */
    @Override
    public String getName() {
        return "BCD2W";
    }
}
