/*
 * Declares the X2LR block's arguments as two annotated fields, an input Value as argument 0 and an
 * output Result as argument 1, each a new CODEVARV3 passed through the inherited inner call when
 * the struct is built.
 */
package net.pelmevia.wps.functionblocks.conversion.tolongrealx2lr_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Code struct describing the arguments of the X2LR block.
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
     * Returns a fixed literal that does not depend on any field value.
     */
    @Override
    public String getName() {
        return "X2LR";
    }
}
