/*
 * Declares the SETBIT block: a DWORD FB tagged ARG_FB plus two CODEVAR arguments, Data numbered 0
 * and Position numbered 1.
 */
package net.pelmevia.wps.functionblocks.logic.bitsetbit;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVAR Data = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Position = inner(new CODEVAR());

    @Override
    public String getName() {
        return "SETBIT";
    }

}
