/*
 * Lays out the operands of the block named "ROR" as annotated fields. Each field carries an
 * argument position and a mode string, and each instance is passed through the inherited inner()
 * call.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateror_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "ROR";
    }

    /**
     * Position 0 is marked ARG_IN_OUT, so Data is both an operand and a destination. Result at
     * position 2 is a separate output, and Shift at position 1 is input only.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVARV3 Data = inner( new CODEVARV3() );
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Shift = inner( new CODEVARV3() );
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner( new CODEVARV3() );
}
