/*
 * Declares the argument layout of the SCALE block, with five ARG_IN values numbered 0 to 4 and one
 * ARG_OUT result numbered 5, all built as CODEVAR. An unnumbered DWORD FB sits in ARG_FB mode.
 */
package net.pelmevia.wps.functionblocks.datatransfer.scale;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Scaler
 */
public class  CodeStructImpl extends CodeStruct{
    @FieldArgMode( argmode =  "ARG_FB"  )
    public DWORD FB = new DWORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVAR SRC = this.inner(new CODEVAR());
    /**
     * Result is declared second but numbered 5, so declaration order and argument number differ
     * for this field.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode( argmode = "ARG_OUT"  )
    public CODEVAR Result = this.inner(new CODEVAR());
    /**
     * MAX_IN, MIN_IN, MAX_OUT and MIN_OUT take numbers 1 to 4 in that order, with each maximum
     * numbered before its minimum.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVAR MAX_IN = this.inner(new CODEVAR());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVAR MIN_IN = this.inner(new CODEVAR());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVAR MAX_OUT = this.inner(new CODEVAR());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVAR MIN_OUT = this.inner(new CODEVAR());

    @Override
    public String getName() {
        return "SCALE";
    }
}
