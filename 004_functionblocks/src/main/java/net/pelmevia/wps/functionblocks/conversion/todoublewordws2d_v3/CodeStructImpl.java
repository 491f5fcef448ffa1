/*
 * Describes a WS2D block with inputs Value1 and Value2 at argument positions 0 and 1 and output
 * Result at position 2, all CODEVARV3 values passed through inner(). It declares no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordws2d_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value2 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "WS2D";
    }
}
