/*
 * Declares the RESETBIT block: a WORD FB tagged ARG_FB plus two CODEVARV2 arguments, Data numbered
 * 0 and Position numbered 1.
 */
package net.pelmevia.wps.functionblocks.logic.bitresetbit_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVARV2 Data = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Position = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "RESETBIT";
    }

}
