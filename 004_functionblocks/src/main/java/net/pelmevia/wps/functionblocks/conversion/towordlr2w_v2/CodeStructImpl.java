/*
 * Describes LR2W arguments with CODEVARV3 fields and no ARG_FB field: Value is input 0 and Result
 * is output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.towordlr2w_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    /**
     * Returns the same name as the towordlr2w and towordlr2w_v3 classes.
     */
    @Override
    public String getName() {
        return "LR2W";
    }
}
