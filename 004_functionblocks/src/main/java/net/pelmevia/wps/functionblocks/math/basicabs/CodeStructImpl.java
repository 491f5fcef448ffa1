/*
 * Lays out the operands of the block named "ABS": one ARG_IN at position 0 and one ARG_OUT at
 * position 1. Both are CODEVAR instances wrapped by the inherited inner() call.
 */
package net.pelmevia.wps.functionblocks.math.basicabs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "ABS";
    }

    /**
     * FB is marked ARG_FB with no argument number. It is built with this struct as its constructor
     * argument rather than through inner().
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD( this );
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner( new CODEVAR() );
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner( new CODEVAR() );
}
