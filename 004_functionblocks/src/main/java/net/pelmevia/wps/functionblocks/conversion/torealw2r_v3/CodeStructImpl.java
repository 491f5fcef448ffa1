/*
 * Declares the W2R block's two arguments as annotated CODEVARV3 fields of a CodeStruct subclass,
 * with Value as input 0 and Result as output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.torealw2r_v3;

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
     * Fixed block name, the same on every call.
     */
    @Override
    public String getName() {
        return "W2R";
    }
}
