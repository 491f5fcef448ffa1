/*
 * Declares the SWAP2 block with CODEVARV2 fields: Value and Type are ARG_IN slots 0 and 1, and
 * Result is ARG_OUT slot 2.
 */
package net.pelmevia.wps.functionblocks.datatransfer.swap2_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Unnumbered ARG_FB field, a WORD that takes this directly instead of going through inner.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Type = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    /**
     * Empty, as the field initializers do all the setup.
     */
    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "SWAP2";
    }
}
