/*
 * Declares the STORE block with CODEVARV2 fields: SRC is the ARG_IN slot numbered 0 and DST is the
 * ARG_OUT slot numbered 1.
 */
package net.pelmevia.wps.functionblocks.datatransfer.store_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Unnumbered ARG_FB field, a WORD bound to this rather than created through inner.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 SRC = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 DST = inner(new CODEVARV2());

    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "STORE";
    }
}
