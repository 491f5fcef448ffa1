/*
 * Describes SQRT's arguments as annotated CodeStruct fields: input 0 and output 1, both CODEVAR,
 * plus an ARG_FB DWORD.
 */
package net.pelmevia.wps.functionblocks.math.extendedsqrt;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da função SQRT
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * This field receives no argnumber, and it is built by passing this struct to the DWORD
     * constructor rather than through inner.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "SQRT";
    }
}
