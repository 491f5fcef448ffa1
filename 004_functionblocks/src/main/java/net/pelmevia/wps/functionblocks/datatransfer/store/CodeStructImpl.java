/*
 * Declares the STORE block as one ARG_IN slot, SRC numbered 0, and one ARG_OUT slot, DST numbered
 * 1, plus an unnumbered ARG_FB field of type DWORD built with this.
 */
package net.pelmevia.wps.functionblocks.datatransfer.store;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SRC = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR DST = inner(new CODEVAR());

    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "STORE";
    }
}
