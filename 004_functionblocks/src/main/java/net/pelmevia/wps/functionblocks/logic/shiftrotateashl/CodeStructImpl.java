/*
 * Declares the ASHL block's operand layout: annotations give each public field its argument mode
 * and, for the operands, a position, with Value at 0, Shift at 1 and Result as the output at 2.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateashl;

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
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Shift = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    public String getName() {
        return "ASHL";
    }
}
