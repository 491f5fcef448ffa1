/*
 * Declares the NOT block's arguments as annotated CodeStruct fields: one input, one output and a
 * DWORD field marked ARG_FB. getName returns the block name.
 */
package net.pelmevia.wps.functionblocks.logic.booleannot;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    /**
     * Value is the single ARG_IN argument at number 0.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());
    /**
     * Result follows at number 1 and is the only ARG_OUT field.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName()
    {
        // The name is fixed, so every instance reports NOT.
        return "NOT";
    }
}
