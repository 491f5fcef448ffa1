/*
 * Declares the STORE block with two CODEVARV3 fields and no ARG_FB field: SRC is input 0, DST is
 * output 1, and getName returns the fixed label.
 */
package net.pelmevia.wps.functionblocks.datatransfer.store_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SRC = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 DST = inner(new CODEVARV3());

    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "STORE";
    }
}
