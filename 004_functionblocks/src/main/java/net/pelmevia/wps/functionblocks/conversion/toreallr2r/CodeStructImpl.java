/*
 * Declares the LR2R block's arguments: an ARG_FB field of type WORD without an argument number,
 * then input Value as argument 0 and output Result as argument 1, each a new CODEVARV2 passed
 * through inner.
 */
package net.pelmevia.wps.functionblocks.conversion.toreallr2r;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Code struct describing the arguments of the LR2R block.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * Initializers run in declaration order, so Value and Result are still null when WORD receives
     * this.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "LR2R";
    }
}
