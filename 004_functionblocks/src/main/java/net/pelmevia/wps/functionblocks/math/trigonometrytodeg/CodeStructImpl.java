/*
 * Declares the argument layout of a block named TODEG: a DWORD tagged ARG_FB and two CODEVAR
 * fields, with the input called Value as argument 0 and the result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrytodeg;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
    /**
     * The input is named Value rather than Angle, but it keeps the same number and mode as the
     * trigonometric blocks.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Value = inner(new CodeStruct.CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVAR Result = inner(new CodeStruct.CODEVAR());

    @Override
    public String getName() {
        return "TODEG";
    }
}
