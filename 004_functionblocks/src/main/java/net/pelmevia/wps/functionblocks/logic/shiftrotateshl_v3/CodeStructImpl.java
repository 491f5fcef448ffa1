/*
 * Lays out the "SHL" operands using CODEVARV3 fields only. There is no ARG_FB field here, so
 * positions 0 to 2 make up the whole layout.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateshl_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "SHL";
    }

    /**
     * Value and Shift at positions 0 and 1 are both ARG_IN. Result at position 2 is the only
     * ARG_OUT field in this struct.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner( new CODEVARV3() );
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Shift = inner( new CODEVARV3() );
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner( new CODEVARV3() );
}
