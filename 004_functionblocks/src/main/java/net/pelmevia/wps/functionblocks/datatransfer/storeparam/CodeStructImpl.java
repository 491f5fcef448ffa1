/*
 * Declares the STORE_PARAM block as two CODEVARV3 fields, SRC as ARG_IN number 0 and PARAM as
 * ARG_OUT number 1; it has no ARG_FB field and an empty constructor.
 */
package net.pelmevia.wps.functionblocks.datatransfer.storeparam;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SRC = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 PARAM = inner(new CODEVARV3());

    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "STORE_PARAM";
    }
}
