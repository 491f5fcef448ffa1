/*
 * Declares the LR2B block's signature as annotated CodeStruct fields: a WORD tagged ARG_FB, plus a
 * CODEVARV2 input 0 and output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobytelr2b;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{

    /**
     * FB has no argument number, and it is built with this struct passed to its constructor
     * instead of going through inner(...).
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber( argnumber = "0" )
    @FieldArgMode( argmode = "ARG_IN" )
    public CODEVARV2 Value = inner( new CODEVARV2() );

    @FieldArgNumber( argnumber = "1" )
    @FieldArgMode( argmode = "ARG_OUT" )
    public CODEVARV2 Result = inner( new CODEVARV2() );

    @Override
    public String getName() {
        return "LR2B";
    }
}
