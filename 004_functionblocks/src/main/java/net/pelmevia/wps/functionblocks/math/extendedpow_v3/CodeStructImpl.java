/*
 * Describes the POW block's arguments as annotated CodeStruct fields: two ARG_IN values numbered 0
 * and 1 and an ARG_OUT result numbered 2, all CODEVARV3, with getName giving the block's name.
 */
package net.pelmevia.wps.functionblocks.math.extendedpow_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * Valor number para potenciar
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());
    /**
     * Potência para o Value1 ser elevado
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value2 = inner(new CODEVARV3());
    /**
     * Resultado
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName() {
        // Fixed name string; unlike the ROUND struct in the extendedround package, this struct
        // declares no ARG_FB field.
        return "POW";
    }
}
