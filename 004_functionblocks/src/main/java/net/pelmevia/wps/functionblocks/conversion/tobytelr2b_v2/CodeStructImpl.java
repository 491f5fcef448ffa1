/*
 * Declares the LR2B block's signature as annotated CodeStruct fields: a CODEVARV3 input 0 and
 * output 1, with no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.conversion.tobytelr2b_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{

    @FieldArgNumber( argnumber = "0" )
    @FieldArgMode( argmode = "ARG_IN" )
    public CODEVARV3 Value = inner( new CODEVARV3() );

    @FieldArgNumber( argnumber = "1" )
    @FieldArgMode( argmode = "ARG_OUT" )
    public CODEVARV3 Result = inner( new CODEVARV3() );

    /**
     * Returns the same LR2B string as the tobytelr2b and tobytelr2b_v3 classes, which differ only
     * in slot types and the FB field.
     */
    @Override
    public String getName() {
        return "LR2B";
    }
}
