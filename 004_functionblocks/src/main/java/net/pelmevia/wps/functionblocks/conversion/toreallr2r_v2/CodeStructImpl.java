/*
 * Declares the LR2R block's arguments as input Value, argument 0, and output Result, argument 1,
 * each a new CODEVARV3 passed through the inherited inner call when the struct is built.
 */
package net.pelmevia.wps.functionblocks.conversion.toreallr2r_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Code struct describing the arguments of the LR2R block.
 */
public class CodeStructImpl extends CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    /**
     * Initialized after Value, so inner receives Value's object first and Result's second.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    /**
     * Fixed literal, independent of field state.
     */
    @Override
    public String getName() {
        return "LR2R";
    }
}
