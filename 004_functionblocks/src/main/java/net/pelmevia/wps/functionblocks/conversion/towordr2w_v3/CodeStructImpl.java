/*
 * Declares the argument layout for the block named "R2W" with only two arguments, input 0 Value
 * and output 1 Result, both CODEVARV3; no field here is marked ARG_FB.
 */
package net.pelmevia.wps.functionblocks.conversion.towordr2w_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() {
        return "R2W";
    } 

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVARV3 Value = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVARV3 Result = inner(new CODEVARV3());
}
