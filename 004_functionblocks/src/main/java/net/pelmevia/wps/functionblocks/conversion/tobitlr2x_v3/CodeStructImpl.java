/*
 * Declares the argument layout of a block named LR2X through annotated public fields: an ARG_FB
 * field of type DWORD, input Value as argument 0 and output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobitlr2x_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * The new CODEVAR is passed through the inherited inner call before it is stored.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());


    public String getName() {
        return "LR2X";
    }
}
