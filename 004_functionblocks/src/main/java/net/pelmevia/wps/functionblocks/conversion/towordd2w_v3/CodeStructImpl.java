/*
 * Describes the D2W arguments using CODEVARV3 fields and no ARG_FB field: Value is input 0 and
 * Result is output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.towordd2w_v3;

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
     * Shares the name D2W with the towordd2w and towordd2w_v2 classes.
     */
    @Override
    public String getName() {
        return "D2W";
    }
}
