/*
 * Declares the argument layout of a block named D2X through annotated public fields: an ARG_FB
 * field of type DWORD, input Value as argument 0 and output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobitd2x;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Each of the two variables is wrapped by the inherited inner call.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());


    public String getName() {
        return "D2X";
    }
}
