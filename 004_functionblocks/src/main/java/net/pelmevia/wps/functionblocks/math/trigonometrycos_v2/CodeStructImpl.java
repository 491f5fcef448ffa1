/*
 * Declares the argument layout of a block named COS: a WORD tagged ARG_FB and two CODEVARV2
 * fields, with the angle as input argument 0 and the result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrycos_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.WORD FB = new CodeStruct.WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV2 Angle = inner(new CodeStruct.CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV2 Result = inner(new CodeStruct.CODEVARV2());

    @Override
    public String getName() {
        // The fields match the SIN and TAN v2 blocks exactly, so this string is the only thing
        // that tells them apart.
        return "COS";
    }
}
