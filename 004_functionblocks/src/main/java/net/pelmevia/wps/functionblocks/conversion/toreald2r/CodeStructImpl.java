/*
 * Declares the D2R block's arguments: an ARG_FB field with no argument number, then input Value as
 * argument 0 and output Result as argument 1, each a new CODEVAR passed through the inherited
 * inner call.
 */
package net.pelmevia.wps.functionblocks.conversion.toreald2r;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Code struct describing the arguments of the D2R block.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * Initializers run in declaration order, so Value and Result are still null when DWORD
     * receives this.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "D2R";
    }
}
