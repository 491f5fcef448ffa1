/*
 * NCCONTACT argument record using a WORD for the ARG_FB field and a CODEVARV2 for its single
 * ARG_IN variable. That variable is numbered 0, as in the nccontact package.
 */
package net.pelmevia.wps.functionblocks.booleancontact.nccontact_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit = inner(new CODEVARV2());


    @Override
    public String getName() {
        return "NCCONTACT";
    }
}
