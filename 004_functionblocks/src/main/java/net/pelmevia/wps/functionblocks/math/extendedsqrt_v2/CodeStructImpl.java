/*
 * Describes SQRT's arguments as annotated CodeStruct fields: input 0 and output 1, both CODEVARV2,
 * plus an unnumbered ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.extendedsqrt_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da funcao SQRT
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * This is a WORD, where the extendedsqrt struct uses a DWORD, and it is built with this struct
     * passed in.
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
        return "SQRT";
    }
}
