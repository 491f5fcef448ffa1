/*
 * Describes TRUNC's arguments as annotated CodeStruct fields: input 0 and output 1, both CODEVAR,
 * plus an ARG_FB DWORD.
 */
package net.pelmevia.wps.functionblocks.math.extendedtrunc;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da funcao TRUNC
 */
public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * Result is numbered 1, directly after Value's 0, because the FB field above takes no
     * argnumber and so is left out of that count.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "TRUNC";
    }
}
