/*
 * Describes an ALOG10 block for CodeStruct with only two numbered CODEVARV3 arguments: Value as
 * input 0 and Result as output 1.
 */
package net.pelmevia.wps.functionblocks.math.extendedalog10_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    /**
     * The block name is a constant string that does not depend on any field.
     */
    @Override
    public String getName() {
        return "ALOG10";
    }
}
