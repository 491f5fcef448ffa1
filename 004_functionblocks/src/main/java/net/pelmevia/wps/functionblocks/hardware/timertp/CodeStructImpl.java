/*
 * Declares the code-side argument layout of the "TP" block. Each field is a typed slot, and its
 * annotations give the argument number and mode: PT is argument 0 with ARG_IN and ET is argument 1
 * with ARG_OUT. FB carries ARG_FB and Instance carries ARG_INST, and neither has a number.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR PT = inner(new CodeStruct.CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVAR ET = inner(new CodeStruct.CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CodeStruct.CODEVAR Instance = inner(new CodeStruct.CODEVAR());

    @Override
    public String getName() {
        return "TP";
    }

}
