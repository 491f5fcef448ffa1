/*
 * Lays out the same "SHL" operands as the CODEVAR-based struct, using CODEVARV2 for the numbered
 * fields and a WORD rather than a DWORD for the ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateshl_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "SHL";
    }

    /**
     * FB has no argument number and is constructed directly with this struct instead of via
     * inner(). Only the fields at positions 0 to 2 carry a number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD( this );
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner( new CODEVARV2() );
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Shift = inner( new CODEVARV2() );
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner( new CODEVARV2() );
}
