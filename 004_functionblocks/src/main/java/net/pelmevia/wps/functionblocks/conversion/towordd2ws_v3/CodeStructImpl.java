/*
 * Describes the D2WS arguments with CODEVARV3 fields and no ARG_FB field: Value is input 0, and
 * Result1 and Result2 are outputs 1 and 2.
 */
package net.pelmevia.wps.functionblocks.conversion.towordd2ws_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    /**
     * Both outputs carry mode ARG_OUT; only their argument numbers, 1 and 2, differ in the
     * annotations.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result1 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result2 = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "D2WS";
    }
}
