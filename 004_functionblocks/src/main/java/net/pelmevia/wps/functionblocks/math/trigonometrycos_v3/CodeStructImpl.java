/*
 * Declares the argument layout of a block named COS using CODEVARV3 fields, with the angle as
 * input argument 0 and the result as output argument 1; it has no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrycos_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV3 Angle = inner(new CodeStruct.CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV3 Result = inner(new CodeStruct.CODEVARV3());

    @Override
    public String getName() {
        // This is the same name the v2 COS block returns, so only the package and the field types
        // separate the two.
        return "COS";
    }
}
