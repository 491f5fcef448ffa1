/*
 * Declares the D2BS block's call signature as annotated fields of a CodeStruct subclass: one
 * CODEVARV3 input numbered 0, four CODEVARV3 outputs numbered 1 to 4, and no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.conversion.tobyted2bs_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Value is the only ARG_IN slot; each slot object is created here and passed through
     * inner(...) when the struct is built.
     */
    @FieldArgNumber( argnumber = "0" )
    @FieldArgMode( argmode = "ARG_IN" )
    public CODEVARV3 Value = inner( new CODEVARV3() );

    @FieldArgNumber( argnumber = "1" )
    @FieldArgMode( argmode = "ARG_OUT" )
    public CODEVARV3 Result1 = inner( new CODEVARV3() );

    @FieldArgNumber( argnumber = "2" )
    @FieldArgMode( argmode = "ARG_OUT" )
    public CODEVARV3 Result2 = inner( new CODEVARV3() );

    @FieldArgNumber( argnumber = "3" )
    @FieldArgMode( argmode = "ARG_OUT" )
    public CODEVARV3 Result3 = inner( new CODEVARV3() );

    @FieldArgNumber( argnumber = "4" )
    @FieldArgMode( argmode = "ARG_OUT" )
    public CODEVARV3 Result4 = inner( new CODEVARV3() );

    @Override
    public String getName() {
        return "D2BS";
    }
}
