/*
 * Describes a WS2D block: inputs Value1 and Value2 at argument positions 0 and 1, output Result at
 * position 2, and a WORD field tagged ARG_FB with no position number.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordws2d_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value1 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value2 = inner(new CODEVARV2());

    /**
     * Result comes after both inputs, so the argument numbers run 0 to 2 without gaps.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "WS2D";
    }
}
