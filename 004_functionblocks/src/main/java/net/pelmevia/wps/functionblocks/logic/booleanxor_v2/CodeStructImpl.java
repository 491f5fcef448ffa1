/*
 * Declares the XOR block's operand layout around a WORD block field: annotations give each public
 * field its argument mode and, for the operands, a position from 0 to 2.
 */
package net.pelmevia.wps.functionblocks.logic.booleanxor_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * This ARG_FB field is the only one without an argument number; it is built with this, while
     * each CODEVARV2 operand is wrapped by inner.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0") @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value1 = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1") @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value2 = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "2") @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    public String getName() {
        return "XOR";
    }
}
