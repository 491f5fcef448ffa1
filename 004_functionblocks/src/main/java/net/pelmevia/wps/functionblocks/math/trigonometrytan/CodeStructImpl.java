/*
 * Declares the argument layout of a block named TAN: a DWORD tagged ARG_FB and two CODEVAR fields,
 * with the angle as input argument 0 and the result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrytan;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Angle = inner(new CodeStruct.CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVAR Result = inner(new CodeStruct.CODEVAR());

    @Override
    public String getName() {
        // Apart from this name, the class is identical to the unversioned SIN block.
        return "TAN";
    }
}
