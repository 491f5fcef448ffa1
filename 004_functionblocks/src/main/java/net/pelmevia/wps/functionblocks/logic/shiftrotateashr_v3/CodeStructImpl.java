/*
 * Declares the argument layout of the block named "ASHR" as three CODEVARV3 fields made through
 * inner, Value and Shift as inputs 0 and 1 and Result as output 2, with no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateashr_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Shift = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    public String getName() { return "ASHR"; }

}
