/*
 * Declares the NOT block's two numbered arguments as CODEVARV3 fields. Unlike the earlier NOT
 * classes, it has no field marked ARG_FB.
 */
package net.pelmevia.wps.functionblocks.logic.booleannot_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    /**
     * Value is argument 0 and ARG_IN.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());
    /**
     * Result is argument 1 and the sole ARG_OUT field.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName()
    {
        // The name is fixed, so every instance reports NOT.
        return "NOT";
    }
}
