/*
 * Declares the block named "APPERR" with a single argument, input 0 named CODE of type CODEVARV3;
 * it has no output, no ARG_FB field and no ARG_LOCAL fields.
 */
package net.pelmevia.wps.functionblocks.datatransfer.apperr;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() {
        return "APPERR";
    }

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVARV3 CODE = inner(new CODEVARV3());
}
