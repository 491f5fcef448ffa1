/*
 * Defines a CodeStruct subclass with three annotated fields. FB is a WORD constructed with this
 * instance and tagged ARG_FB. Value1 and Value2 are CODEVARV2 inputs wrapped by the inherited
 * inner(...), tagged ARG_IN with argument numbers "0" and "1". Java initializes them in that
 * declaration order.
 */
package net.pelmevia.wps.functionblocks.compare.comple_v2;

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
    public WORD FB = new WORD(this);

    /** Value1. */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value1 = inner(new CODEVARV2());

    /** Value2. */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value2 = inner(new CODEVARV2());

    /**
     * Retorna o getName da CodeStruct.
     *
     * @return getName
     */
    @Override
    public String getName()
    {
        // The same literal is returned for every instance, whatever values the three fields carry.
        return "COMP_LE";
    }

}
