/*
 * Describes SQRT's arguments as annotated CodeStruct fields: one ARG_IN value numbered 0 and one
 * ARG_OUT result numbered 1, both CODEVARV3, and no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.extendedsqrt_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da função SQRT
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * Valor para tirar a raiz quadrada
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());
    /**
     * Resultado
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName() {
        // Shares this name with the SQRT structs in the extendedsqrt and extendedsqrt_v2 packages.
        return "SQRT";
    }
}
