/*
 * Describes TRUNC's arguments as annotated CodeStruct fields: input 0 and output 1, both
 * CODEVARV2, plus an unnumbered ARG_FB WORD.
 */
package net.pelmevia.wps.functionblocks.math.extendedtrunc_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da funcao TRUNC
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * This is a WORD rather than the DWORD of the extendedtrunc struct, and it is built with this
     * struct passed to its constructor.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "TRUNC";
    }
}
