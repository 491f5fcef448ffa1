/*
 * Defines a CodeStruct subclass whose FB field is a DWORD created with this instance and tagged
 * ARG_FB. It has two CODEVAR inputs, Value1 and Value2, built through the inherited inner(...) and
 * tagged ARG_IN with argument numbers "0" and "1". The three initializers run in declaration order
 * at construction.
 */
package net.pelmevia.wps.functionblocks.compare.complt_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Implementação da CodeStruct.
 *
 */
public class CodeStructImpl extends CodeStruct
{

    /** FB. */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /** Value1. */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value1 = inner(new CODEVAR());

    /** Value2. */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value2 = inner(new CODEVAR());

    /**
     * Retorna o getName da CodeStruct.
     *
     * @return getName
     */
    @Override
    public String getName()
    {
        // The name comes from a constant literal, never from the contents of FB, Value1 or Value2.
        return "COMP_LT";
    }

}
