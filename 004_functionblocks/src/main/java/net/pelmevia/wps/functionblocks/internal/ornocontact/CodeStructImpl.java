/*
 * Declares the ORNOCONTACT block: a DWORD FB tagged ARG_FB and one input argument, Bit, numbered
 * 0.
 */
package net.pelmevia.wps.functionblocks.internal.ornocontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Bit = inner(new CODEVAR());

    @Override
    public String getName() {
        return "ORNOCONTACT";
    }

}
