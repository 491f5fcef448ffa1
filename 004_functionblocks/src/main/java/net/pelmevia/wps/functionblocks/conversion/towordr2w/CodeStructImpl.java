/*
 * Declares the argument layout for the block named "R2W": an ARG_FB DWORD, input 0 Value and
 * output 1 Result, both of type CODEVAR.
 */
package net.pelmevia.wps.functionblocks.conversion.towordr2w;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() {
        return "R2W";
    } 

    /**
     * Has no FieldArgNumber, and the DWORD is built with this as its argument rather than passed
     * through inner like Value and Result.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR Result = inner(new CODEVAR());
}
