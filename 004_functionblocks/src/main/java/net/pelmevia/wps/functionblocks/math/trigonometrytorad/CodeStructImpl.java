/*
 * Declares the argument layout of a block named TORAD: a DWORD tagged ARG_FB and two CODEVAR
 * fields, with Value as input argument 0 and the result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrytorad;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Value = inner(new CodeStruct.CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVAR Result = inner(new CodeStruct.CODEVAR());

    @Override
    public String getName() {
        // The fields match the unversioned TODEG block, so this string alone separates the two.
        return "TORAD";
    }
}
