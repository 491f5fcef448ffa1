/*
 * Declares the argument layout of a block named SIN: a DWORD tagged ARG_FB and two CODEVAR fields,
 * with the angle as input argument 0 and the result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrysin;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * Unlike the two argument fields, this one is built with this and is not passed through inner.
     */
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
        return "SIN";
    }
}
