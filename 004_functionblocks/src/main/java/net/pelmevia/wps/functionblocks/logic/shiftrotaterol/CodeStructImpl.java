/*
 * Declares the argument layout of the block named "ROL" with CODEVAR fields made through inner,
 * plus a DWORD FB field tagged ARG_FB and built with this struct.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotaterol;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Argument 0 is tagged ARG_IN_OUT rather than ARG_IN, while Shift stays input 1 and Result
     * output 2.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Shift = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    public String getName() { return "ROL"; }

}
