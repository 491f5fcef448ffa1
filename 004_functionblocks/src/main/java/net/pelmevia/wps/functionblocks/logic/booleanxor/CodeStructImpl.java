/*
 * Declares the XOR block's operand layout: annotations give each public field its argument mode
 * and, for the operands, a position from 0 to 2, with Result as the output.
 */
package net.pelmevia.wps.functionblocks.logic.booleanxor;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * This ARG_FB field is the only one without an argument number; it is built with this, while
     * each operand is wrapped by inner.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgNumber(argnumber = "0") @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value1 = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "1") @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value2 = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "2") @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    public String getName() {
        return "XOR";
    }
}
