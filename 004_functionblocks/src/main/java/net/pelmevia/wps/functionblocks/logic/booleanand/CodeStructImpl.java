/*
 * Declares the AND block's arguments as annotated CodeStruct fields: two inputs, one output and a
 * DWORD field marked ARG_FB. getName returns the block name.
 */
package net.pelmevia.wps.functionblocks.logic.booleanand;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    /**
     * Value1 and Value2 take argument numbers 0 and 1 and are both ARG_IN.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value1 = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value2 = inner(new CODEVAR());
    /**
     * Result comes after the inputs at number 2 and is the only field marked ARG_OUT.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName()
    {
        // The name is fixed, so every instance reports AND.
        return "AND";
    }
}
