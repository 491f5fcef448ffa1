/*
 * Describes a code struct named "W2X" with two CODEVARV3 fields only, input "0" and output "1",
 * each passed through inner.
 */
package net.pelmevia.wps.functionblocks.conversion.tobitw2x_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    public String getName() {
        return "W2X";
    }

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    /**
     * Result is the only field tagged "ARG_OUT".
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

}
