/*
 * Describes a code struct named "R2X" whose FB slot is a WORD in mode "ARG_FB" and whose CODEVARV2
 * slots are input "0" and output "1".
 */
package net.pelmevia.wps.functionblocks.conversion.tobitr2x_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    public String getName() {
        return "R2X";
    }

    /**
     * The WORD takes this struct as its constructor argument.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

}
