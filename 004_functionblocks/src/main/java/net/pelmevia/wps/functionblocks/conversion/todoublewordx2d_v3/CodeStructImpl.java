/*
 * Describes an X2D block with two CODEVARV3 fields passed through inner(): input Value at argument
 * position 0 and output Result at position 1. No ARG_FB field is declared.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordx2d_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "X2D";
    }
}
