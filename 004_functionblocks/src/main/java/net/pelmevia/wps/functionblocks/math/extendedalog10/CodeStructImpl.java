/*
 * Describes an ALOG10 block for CodeStruct: a CODEVAR Value as ARG_IN argument 0 and a CODEVAR
 * Result as ARG_OUT argument 1. An unnumbered DWORD field marked ARG_FB is built with this.
 */
package net.pelmevia.wps.functionblocks.math.extendedalog10;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "ALOG10";
    }
}
