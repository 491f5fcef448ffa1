/*
 * Declares the NOT block's arguments with the same numbering and modes as the CODEVAR-based NOT
 * class. Here the ARG_FB field is a WORD and the arguments are CODEVARV2.
 */
package net.pelmevia.wps.functionblocks.logic.booleannot_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    /**
     * Value is the single input, argument 0, marked ARG_IN.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());
    /**
     * Result is argument 1 and the only ARG_OUT field.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName()
    {
        // Returns the same fixed name as the other NOT classes.
        return "NOT";
    }
}
