/*
 * Describes a SUB block for CodeStruct whose only fields are three numbered CODEVARV3 arguments:
 * Value1 and Value2 as inputs 0 and 1, and Result as output 2.
 */
package net.pelmevia.wps.functionblocks.math.basicsub_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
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
     * Returns the fixed block name SUB. The name does not depend on any field value.
     */
    @Override
    public String getName() {
        return "SUB";
    }
}
