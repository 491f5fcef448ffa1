/*
 * Lays out the BS2W arguments as CODEVARV3 fields with no ARG_FB field: inputs Value1 and Value2
 * are numbered 0 and 1, and output Result is numbered 2.
 */
package net.pelmevia.wps.functionblocks.conversion.towordbs2w_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value2 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    /**
     * Returns the same name as the towordbs2w_v2 class, so the name alone does not tell the two
     * apart.
     */
    @Override
    public String getName() {
        return "BS2W";
    }
}
