/*
 * Declares the ORNOCONTACT block with a WORD FB tagged ARG_FB and a CODEVARV2 input, Bit, numbered
 * 0.
 */
package net.pelmevia.wps.functionblocks.internal.ornocontact_v2;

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
        return "ORNOCONTACT";
    }

}
