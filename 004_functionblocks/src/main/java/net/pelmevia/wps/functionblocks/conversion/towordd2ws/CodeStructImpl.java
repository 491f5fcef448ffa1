/*
 * Describes a block named D2WS that takes one CODEVAR input and yields two CODEVAR outputs,
 * alongside a DWORD tagged ARG_FB.
 */
package net.pelmevia.wps.functionblocks.conversion.towordd2ws;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB =  new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * The two outputs take the numbers after the single input: Result1 is 1 and Result2 is 2.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result1 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result2 = inner(new CODEVAR());

    @Override
    public String getName() {
        return "D2WS";
    }
}
