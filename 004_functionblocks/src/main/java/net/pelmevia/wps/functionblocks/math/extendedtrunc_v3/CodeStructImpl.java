/*
 * Describes TRUNC's arguments as annotated CodeStruct fields: one ARG_IN value numbered 0 and one
 * ARG_OUT result numbered 1, both CODEVARV3, with no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.extendedtrunc_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da função TRUNC
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Valor para truncar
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
        // Same name as the TRUNC structs in the extendedtrunc and extendedtrunc_v2 packages.
        return "TRUNC";
    }
}
