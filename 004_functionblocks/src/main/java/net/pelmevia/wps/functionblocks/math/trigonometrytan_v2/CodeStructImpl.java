/*
 * Declares the argument layout of a block named TAN: a WORD tagged ARG_FB and two CODEVARV2
 * fields, with the angle as input argument 0 and the result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrytan_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * The v2 blocks declare a WORD for this field, where the unversioned blocks declare a DWORD.
     */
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
        return "TAN";
    }
}
