/*
 * Defines a CodeStruct subclass with only Value1 and Value2. Both are CODEVARV3 inputs wrapped by
 * the inherited inner(...), tagged ARG_IN and given argument numbers "0" and "1". The class
 * declares no field with the ARG_FB mode.
 */
package net.pelmevia.wps.functionblocks.compare.compne_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Implementação da CodeStruct.
 *
 */
public class CodeStructImpl extends CodeStruct
{

    /** Value1. */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());

    /** Value2. */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value2 = inner(new CODEVARV3());

    /**
     * Retorna o getName da CodeStruct.
     *
     * @return getName
     */
    @Override
    public String getName()
    {
        // The name is a constant literal and does not depend on the two input fields.
        return "COMP_NE";
    }

}
