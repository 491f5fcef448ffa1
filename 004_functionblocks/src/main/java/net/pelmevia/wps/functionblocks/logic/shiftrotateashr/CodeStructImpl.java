/*
 * Declares the argument layout of the block named "ASHR": CODEVAR inputs Value and Shift numbered
 * 0 and 1 and output Result numbered 2, all made through inner.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateashr;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB is a DWORD built with this struct and tagged ARG_FB, without an argument number, so it
     * sits outside the 0 to 2 numbering.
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

    public String getName() { return "ASHR"; }
}
