/*
 * Declares the AND block's arguments with the same numbering and modes as the CODEVAR-based AND
 * class. Here the ARG_FB field is a WORD and the arguments are CODEVARV2.
 */
package net.pelmevia.wps.functionblocks.logic.booleanand_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    /**
     * The inputs Value1 and Value2 hold numbers 0 and 1, both ARG_IN.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value1 = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value2 = inner(new CODEVARV2());
    /**
     * Result is argument 2 and the only ARG_OUT field, placed after both inputs.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName()
    {
        // Returns the same fixed name as the other AND classes.
        return "AND";
    }
}
