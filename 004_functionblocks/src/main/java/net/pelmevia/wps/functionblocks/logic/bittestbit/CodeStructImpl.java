/*
 * Declares the TESTBIT block's arguments as annotated CodeStruct fields of type CODEVAR, with a
 * DWORD field marked ARG_FB. getName returns the block name.
 */
package net.pelmevia.wps.functionblocks.logic.bittestbit;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    /**
     * Both numbered arguments are ARG_IN and no field is marked ARG_OUT, so this struct declares
     * no output argument.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Data = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Position = inner(new CODEVAR());

    @Override
    public String getName() {
        // The name is fixed, so every instance reports TESTBIT.
        return "TESTBIT";
    }
}
