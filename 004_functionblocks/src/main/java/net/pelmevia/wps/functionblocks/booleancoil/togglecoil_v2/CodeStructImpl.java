/*
 * Same TOGGLECOIL argument record as the togglecoil package, except that the ARG_FB field is a
 * WORD instead of a DWORD and both variables are CODEVARV2. The argument numbers, modes and name
 * string are unchanged.
 */
package net.pelmevia.wps.functionblocks.booleancoil.togglecoil_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Narrower than the DWORD used for the same ARG_FB role in the togglecoil package.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Bit = inner(new CODEVARV2());


    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());



    @Override
    public String getName() {
        return "TOGGLECOIL";
    }
}
