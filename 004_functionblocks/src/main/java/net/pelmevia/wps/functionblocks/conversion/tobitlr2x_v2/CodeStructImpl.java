/*
 * Declares the argument layout of a block named LR2X with only two annotated fields and no ARG_FB
 * field: input Value as argument 0 and output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobitlr2x_v2;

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
     * The name is a constant literal.
     */
    public String getName() {
        return "LR2X";
    }
}
