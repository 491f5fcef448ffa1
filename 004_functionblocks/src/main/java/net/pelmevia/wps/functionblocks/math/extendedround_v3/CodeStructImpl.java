/*
 * Describes ROUND's arguments as annotated CodeStruct fields: one ARG_IN value numbered 0 and one
 * ARG_OUT result numbered 1, both CODEVARV3, with no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.extendedround_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da função ROUND
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * Valor para arredondar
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
        // Returns the same name as the ROUND struct in the extendedround package.
        return "ROUND";
    }
}
