/*
 * Lays out the "ABS" operands as two CODEVARV3 fields with no ARG_FB field. Value at position 0 is
 * the input and Result at position 1 is the output.
 */
package net.pelmevia.wps.functionblocks.math.basicabs_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "ABS";
    }

    /**
     * Both fields are passed through the inherited inner() call. Position numbers run from 0 with
     * no gap, matching the other structs.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner( new CODEVARV3() );
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner( new CODEVARV3() );
}
