/*
 * Argument record for NOCONTACT, built the same way as the NCCONTACT record: a DWORD ARG_FB field
 * and a single ARG_IN variable numbered 0. Only getName differs.
 */
package net.pelmevia.wps.functionblocks.booleancontact.nocontact;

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
        return "NOCONTACT";
    }
}
