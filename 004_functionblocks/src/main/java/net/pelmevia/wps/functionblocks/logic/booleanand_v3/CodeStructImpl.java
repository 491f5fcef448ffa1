/*
 * Declares the AND block's three numbered arguments as CODEVARV3 fields. Unlike the earlier AND
 * classes, it has no field marked ARG_FB.
 */
package net.pelmevia.wps.functionblocks.logic.booleanand_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    /**
     * Value1 and Value2 are numbered 0 and 1 and are both ARG_IN.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value2 = inner(new CODEVARV3());
    /**
     * Result is argument 2 and the sole ARG_OUT field.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName()
    {
        // The name is fixed, so every instance reports AND.
        return "AND";
    }
}
