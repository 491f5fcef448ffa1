/*
 * Describes a code struct named "W2X" through annotated public fields: a DWORD in argument mode
 * "ARG_FB" and two CODEVAR slots, input "0" and output "1".
 */
package net.pelmevia.wps.functionblocks.conversion.tobitw2x;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    public String getName() {
        return "W2X";
    }

    /**
     * Built with this struct as its constructor argument and given no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

}
