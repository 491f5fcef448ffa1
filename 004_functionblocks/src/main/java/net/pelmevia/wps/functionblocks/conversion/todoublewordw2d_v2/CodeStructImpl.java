/*
 * Describes a W2D block as annotated fields: a mode-only ARG_FB field, then input Value at
 * argument position 0 and output Result at position 1, with getName supplying the label.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordw2d_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB takes this struct in its constructor instead of going through inner() like the numbered
     * fields.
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
        return "W2D";
    }
}
